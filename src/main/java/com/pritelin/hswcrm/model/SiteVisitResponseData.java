package com.pritelin.hswcrm.model;

/**
 * One site from Master/GetProjectName. Gson fills the fields by name.
 */
public class SiteVisitResponseData {

    private String SiteId;
    private String SiteName;

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    public String getSiteName() {
        return SiteName;
    }

    public void setSiteName(String siteName) {
        SiteName = siteName;
    }
}
