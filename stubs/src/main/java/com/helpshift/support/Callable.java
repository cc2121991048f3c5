// Stand-in for Helpshift's Callable: supplies the metadata sent along with a support conversation.
package com.helpshift.support;

import java.util.HashMap;

public interface Callable {
    HashMap call();
}
