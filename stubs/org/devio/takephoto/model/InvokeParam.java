// Stand-in for TakePhoto 4.1.0 (org.devio.takephoto), which no registry serves: one call on the
// TakePhoto proxy, as shown to the InvokeListener.
package org.devio.takephoto.model;

import java.lang.reflect.Method;

public class InvokeParam {
    private final Method method;

    public InvokeParam(Method method) {
        this.method = method;
    }

    public Method getMethod() {
        return method;
    }
}
