/*
 * Read-only: there are no setters and no constructor arguments, so its private fields can only be
 * filled by reflection, such as during deserialization. Otherwise they stay null and authorize
 * stays false.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

/** The client login of a partner site. */
public class LoginClientBean {
    private String patientName;
    private String clientId;
    private String area;
    private String cardNumber;
    private String token_type;
    private String access_token;
    private boolean authorize;

    public String getPatientName() {
        return patientName;
    }

    public String getClientId() {
        return clientId;
    }

    public String getArea() {
        return area;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getAccess_token() {
        return access_token;
    }

    public boolean isAuthorize() {
        return authorize;
    }
}
