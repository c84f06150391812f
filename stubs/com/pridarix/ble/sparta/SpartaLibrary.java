// Stand-in for the Sparta band radio library (band hardware): release closes the radio's database.
package com.pridarix.ble.sparta;

import com.pridarix.ble.common.PridarixDatabase;

public class SpartaLibrary {
    public static void release() {
        PridarixDatabase.release();
    }
}
