/*
 * Upsell reply holding a show flag plus title, content, image and a list of title/url buttons, all
 * read through getters.
 */
package com.valnedex.android.rest.models;

import java.util.ArrayList;
import java.util.List;

public class ApiUpsellResponse {

    /**
     * Defaults to false, so a reply without the show key reads as false.
     */
    public boolean show = false;
    public String title;
    public String content;
    public String image;
    /**
     * Starts as an empty list, so getButtons is non-null unless the JSON sends an explicit null.
     */
    public List<ApiUpsellButtons> buttons= new ArrayList<ApiUpsellButtons>();

    public List<ApiUpsellButtons> getButtons() {
        return buttons;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShow() {
        return show;
    }

    @Override
    public String toString() {
        return "ApiUpsellResponse{" +
                "show=" + show +
                ", __title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", image='" + image + '\'' +
                ", buttons=" + buttons +
                '}';
    }

    /**
     * Non-static inner class, so each button instance is tied to an enclosing ApiUpsellResponse.
     */
    public class ApiUpsellButtons{
        public String title;
        public String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }


}
