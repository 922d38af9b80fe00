// Stand-in for the uni-app runtime (io.dcloud), which no registry serves: hands data back to JavaScript.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
