// Stand-in for the BJCA certificate and e-signature SDK (cn.org.bjca): colours and title of the SDK's screens.
package cn.org.bjca.sdk.core.bean;

public class ActionbarBean {
    private String actionBarColor;
    private String titleColor;
    private int backIcon;
    private String title;
    private String statusBarColor;

    public ActionbarBean(String actionBarColor, String titleColor, int backIcon, String title, String statusBarColor) {
        this.actionBarColor = actionBarColor;
        this.titleColor = titleColor;
        this.backIcon = backIcon;
        this.title = title;
        this.statusBarColor = statusBarColor;
    }

    public void setActionBarColor(String actionBarColor) {
        this.actionBarColor = actionBarColor;
    }

    public void setBackIcon(int backIcon) {
        this.backIcon = backIcon;
    }

    public void setStatusBarColor(String statusBarColor) {
        this.statusBarColor = statusBarColor;
    }
}
