// Stand-in for the shrunk event bus (com.b.a.b): Otto's Bus under the names the code calls.
package com.b.a;

import com.squareup.otto.Bus;

public class b extends Bus {
    /** register */
    public void a(Object subscriber) {
        register(subscriber);
    }

    /** unregister */
    public void b(Object subscriber) {
        unregister(subscriber);
    }

    /** post */
    public void c(Object event) {
        post(event);
    }
}
