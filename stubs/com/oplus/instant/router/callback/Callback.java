// Stand-in for the OPPO/OnePlus instant-app router SDK (not served by any registry here): the callback a request
// carries; the stand-in router has no result to report on it.
package com.oplus.instant.router.callback;

public interface Callback {
}
