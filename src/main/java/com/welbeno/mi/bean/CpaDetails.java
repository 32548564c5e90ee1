/*
 * Holds one CPA task as the server returns it; BaseCpaActivity and CpaTemplateView read it. Only
 * review_status and package_status have setters, so these two are the only fields the screen
 * changes locally. answer and images hold the sent answers in the order of the template's text
 * questions and image questions respectively, and CpaTemplateView takes them one by one in that
 * order when it refills the form.
 */
package com.welbeno.mi.bean;

import java.util.List;

/**
 * A CPA task as the server gives it. The states travel as strings: is_state "1" running, "2"
 * delisted; is_receive/is_complete "1" yes; review_status 0 none, 1 in review, 2 passed, 3 failed,
 * 4 to submit again; package_status "8" the app was already on the device.
 */
public class CpaDetails {
    private String id;
    private String title;
    private String icon;
    private String price;
    private String package_name;
    /**
     * Download link; BaseCpaActivity copies it into downloadUrl whenever it changes.
     */
    private String down_path;
    /**
     * Returned unchanged by BaseCpaActivity.getH5Url.
     */
    private String h5_url;
    private String auto_download;
    private String is_able_continue;
    private String tips;
    private String is_state;
    private String is_complete;
    private String review_status;
    private String package_status;
    private String is_receive;
    private String step;
    /**
     * Questions in display order; when null, the form stays empty.
     */
    private List<Template> template;
    /**
     * Sent text answers, the k-th one belonging to the k-th text question.
     */
    private List<String> answer;
    /**
     * Sent screenshot addresses, the k-th one belonging to the k-th image question.
     */
    private List<String> images;

    /** One question of the form: "text" is answered in words, "image" with a screenshot. */
    public static class Template {
        /**
         * Only "image" gets a screenshot slot; any other value, null included, makes a text
         * question.
         */
        private String type;
        private String title;
        /**
         * Sample image address; when null the slot shows no sample and has no preview on tap.
         */
        private String sample;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getSample() {
            return sample;
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getPrice() {
        return price;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getDown_path() {
        return down_path;
    }

    public String getH5_url() {
        return h5_url;
    }

    public String getAuto_download() {
        return auto_download;
    }

    public String getIs_able_continue() {
        return is_able_continue;
    }

    public String getTips() {
        return tips;
    }

    public String getIs_state() {
        return is_state;
    }

    public String getIs_complete() {
        return is_complete;
    }

    public String getReview_status() {
        return review_status;
    }

    public void setReview_status(String review_status) {
        this.review_status = review_status;
    }

    public String getPackage_status() {
        return package_status;
    }

    /**
     * Set by BaseCpaActivity.updatePackageStatus before it posts the new value.
     */
    public void setPackage_status(String package_status) {
        this.package_status = package_status;
    }

    public String getIs_receive() {
        return is_receive;
    }

    public String getStep() {
        return step;
    }

    public List<Template> getTemplate() {
        return template;
    }

    public List<String> getAnswer() {
        return answer;
    }

    public List<String> getImages() {
        return images;
    }
}
