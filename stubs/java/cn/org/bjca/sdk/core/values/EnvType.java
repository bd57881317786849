// Stand-in for the BJCA certificate and e-signature SDK (cn.org.bjca): server environments.
package cn.org.bjca.sdk.core.values;

public enum EnvType {
    PUBLIC
}
