package com.telnonex.activeband;

/**
 * Represents charge info.
 */
public class ABChargeInfo
{

}
