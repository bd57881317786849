// Stand-in for the BJCA certificate and e-signature SDK (cn.org.bjca): result callback (JSON text).
package cn.org.bjca.sdk.core.kit;

public interface YWXListener {
    void callback(String result);
}
