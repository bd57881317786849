/*
 * Carries a picture string plus a nested object holding one URL string; it has getters only, so
 * both read back null until assigned.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

/** The splash advert. */
public class ADBean {
    private ExtrasBean extras;
    private String pic;

    public ExtrasBean getExtras() {
        return extras;
    }

    public String getPic() {
        return pic;
    }

    public static class ExtrasBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
