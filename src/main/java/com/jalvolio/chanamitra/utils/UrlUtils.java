/*
 * Builds the request URLs the app uses for its PHP web services, its per-language upload folders
 * and an SMS gateway; no method here performs a request. Each builder joins a host prefix, a path,
 * a script name and any query values, then turns every space into %20 and, except for the SMS
 * builder, logs the result at error level before returning it. Web-service builders insert lang as
 * a path segment exactly as given. File builders instead map one of five language names to an
 * upload folder. Some builders read the static oldurl, while the rest repeat the same prefix as a
 * literal.
 */
package com.jalvolio.chanamitra.utils;

import android.net.Uri;
import android.util.Log;

public class UrlUtils {
    /**
     * Read by getHomeUrl, getCategoryUrl and the login, registration, product, cvis and
     * checkMobile builders. It is public, static and not final, so any code can reassign it at run
     * time. Only those readers follow such a change, because every other builder hard-codes the
     * same prefix.
     */
    public static  String oldurl = "http://app-host.example/apk/webservices/";
   public static  String baseurl = "http://mirror-host.example/app_final/apk/webservices/";

    /**
     * For lang "english" this returns .../webservices/english/fetch_chikpea.php. lang is not
     * checked, and a null lang becomes the text "null" through string concatenation.
     */
    public static String getAboutChickPeaUrl(String lang) {
        String url = "http://app-host.example/apk/webservices/" + lang + "/fetch_chikpea.php";
        // replaceAll takes a regex, but a single space matches only itself. So each space becomes
        // %20, and every other character, such as &, ? or #, passes through unchanged.
        url = url.replaceAll(" ", "%20");
        // Logged at error level on every call, so each URL built here appears in logcat.
        Log.e("url", url);
        return url;
    }

    public static String getAboutUsUrl(String lang) {
        String url = "http://app-host.example/apk/webservices/" + lang + "/fetch_about_us.php";
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String getTermsUrl(String lang) {
        String url = "http://app-host.example/apk/webservices/" + lang + "/fetch_legal_disclaimer.php";
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String getGalleryUrl(String lang) {
        String url = "http://app-host.example/apk/webservices/" + lang + "/fetch_gallery.php";
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String getContactUsUrl(String lang) {
        String url = "http://app-host.example/apk/webservices/" + lang + "/fetch_contact_us.php";
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String getFaqUrl(String lang) {
        String url = "http://app-host.example/apk/webservices/" + lang + "/fetch_faq.php";
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String getAdvisoryUrl(String lang) {
        String url = "http://app-host.example/apk/webservices/" + lang + "/fetch_advisory.php";
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    /**
     * Unlike the other builders, msg goes through Uri.encode, which percent-encodes spaces and
     * reserved characters, so "Hi there" becomes Hi%20there. number is appended unencoded, and
     * this builder makes no Log call.
     */
    public static String getSmsSendUrl(String msg, String number) {
        String url = "http://psms.onistech.com/submitsms.jsp?user=SMS_USER&key=SMS_API_KEY&senderid=CHANAF&accusage=1&message=" + Uri.encode(msg) + "&mobile=" + number;
        // msg is already encoded by this point, so this only affects spaces left in number. For
        // example, "98 76" becomes 98%2076.
        url = url.replaceAll(" ", "%20");
        return url;
    }

    public static String getSubmitQueryUrl(String lang) {
        String url = "http://app-host.example/apk/webservices/" + lang + "/save_expert_query.php";
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String getFeedbackUrl(String lang) {
        String url = "http://app-host.example/apk/webservices/" + lang + "/save_feedback.php";
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String getUploadContentUrl(String lang) {
        String url = "http://app-host.example/apk/webservices/" + lang + "/save_mediafile_query.php";
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String getPublicationUrl(String lang) {
        String url = "http://app-host.example/apk/webservices/" + lang + "/fetch_publication.php";
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String getNewsUrl(String lang) {
        String url = "http://app-host.example/apk/webservices/" + lang + "/fetch_announcement.php";
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String getStateUrl(String lang) {
        String url = "http://app-host.example/apk/webservices/" + lang + "/fetch_state.php";
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    /**
     * stateId becomes the state_id query value with only spaces escaped, so "12" gives
     * ...fetch_city.php?state_id=12.
     */
    public static String getCityUrl(String lang, String stateId) {
        String url = "http://app-host.example/apk/webservices/" + lang + "/fetch_city.php?state_id=" + stateId;
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String getCropUrl(String lang) {
        String url = "http://app-host.example/apk/webservices/" + lang + "/fetchcrops.php";
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String getHomeUrl(String lang) {
        // Uses oldurl, so reassigning that field moves this request while the fetch_ builders
        // above stay on their literal prefix.
        String url = oldurl + lang + "/fetch_home_page.php";
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    /**
     * The folder is chosen by an exact, case-sensitive match on lang. "English" or "en" match none
     * of the five names.
     */
    public static String getPdfUrl(String fileName, String lang) {
        String url = "";
        // When lang is null, lang.equals throws NullPointerException before any URL is built.
        if (lang.equals("english")) {
            url = "http://app-host.example/apk/app_eng/uploads/literature/" + fileName;
        } else if (lang.equals("hindi")) {
            url = "http://app-host.example/apk/app_hin/uploads/literature/" + fileName;
        } else if (lang.equals("marathi")) {
            url = "http://app-host.example/apk/app_marathi/uploads/literature/" + fileName;
        } else if (lang.equals("telugu")) {
            // telugu maps to the folder app_telgu as spelled here, and the four sibling file
            // builders use the same spelling.
            url = "http://app-host.example/apk/app_telgu/uploads/literature/" + fileName;
        } else if (lang.equals("kannada")) {
            url = "http://app-host.example/apk/app_kannada/uploads/literature/" + fileName;
        }
        // If lang matched none of the five names, url is still "", so an empty string is logged
        // and returned. With english, fileName "Pest Guide.pdf" gives
        // .../app_eng/uploads/literature/Pest%20Guide.pdf.
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    /**
     * Uses the same language-to-folder mapping as getPdfUrl and ends in the variety folder. The
     * five file builders differ only in this last folder, so adding a language means editing all
     * five.
     */
    public static String getVarietyImageUrl(String fileName, String lang) {
        String url = "";
        if (lang.equals("english")) {
            url = "http://app-host.example/apk/app_eng/uploads/variety/" + fileName;
        } else if (lang.equals("hindi")) {
            url = "http://app-host.example/apk/app_hin/uploads/variety/" + fileName;
        } else if (lang.equals("marathi")) {
            url = "http://app-host.example/apk/app_marathi/uploads/variety/" + fileName;
        } else if (lang.equals("telugu")) {
            url = "http://app-host.example/apk/app_telgu/uploads/variety/" + fileName;
        } else if (lang.equals("kannada")) {
            url = "http://app-host.example/apk/app_kannada/uploads/variety/" + fileName;
        }
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String getGalleryImageUrl(String fileName, String lang) {
        String url = "";
        if (lang.equals("english")) {
            url = "http://app-host.example/apk/app_eng/uploads/gallery/" + fileName;
        } else if (lang.equals("hindi")) {
            url = "http://app-host.example/apk/app_hin/uploads/gallery/" + fileName;
        } else if (lang.equals("marathi")) {
            url = "http://app-host.example/apk/app_marathi/uploads/gallery/" + fileName;
        } else if (lang.equals("telugu")) {
            url = "http://app-host.example/apk/app_telgu/uploads/gallery/" + fileName;
        } else if (lang.equals("kannada")) {
            url = "http://app-host.example/apk/app_kannada/uploads/gallery/" + fileName;
        }
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String getHomeImageUrl(String fileName, String lang) {
        String url = "";
        if (lang.equals("english")) {
            url = "http://app-host.example/apk/app_eng/uploads/content_title/" + fileName;
        } else if (lang.equals("hindi")) {
            url = "http://app-host.example/apk/app_hin/uploads/content_title/" + fileName;
        } else if (lang.equals("marathi")) {
            url = "http://app-host.example/apk/app_marathi/uploads/content_title/" + fileName;
        } else if (lang.equals("telugu")) {
            url = "http://app-host.example/apk/app_telgu/uploads/content_title/" + fileName;
        } else if (lang.equals("kannada")) {
            url = "http://app-host.example/apk/app_kannada/uploads/content_title/" + fileName;
        }
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String getContentImageUrl(String fileName, String lang) {
        String url = "";
        if (lang.equals("english")) {
            url = "http://app-host.example/apk/app_eng/uploads/content/" + fileName;
        } else if (lang.equals("hindi")) {
            url = "http://app-host.example/apk/app_hin/uploads/content/" + fileName;
        } else if (lang.equals("marathi")) {
            url = "http://app-host.example/apk/app_marathi/uploads/content/" + fileName;
        } else if (lang.equals("telugu")) {
            url = "http://app-host.example/apk/app_telgu/uploads/content/" + fileName;
        } else if (lang.equals("kannada")) {
            url = "http://app-host.example/apk/app_kannada/uploads/content/" + fileName;
        }
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String getCategoryUrl(String lang, String id) {
        // Argument order here is lang then id, the reverse of the file builders, which take
        // fileName then lang. Swapping them compiles but builds a wrong path.
        String url = oldurl + lang + "/fetch_content_category.php?content_title_id=" + id;
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        // Only this builder also logs lang on its own line.
        Log.e("lang", lang);
        return url;
    }

    public static String getSubCategoryUrl(String lang, String id, String type) {
        // The two query values are joined with &. Since only spaces are escaped, a type containing
        // & or = adds or alters query parameters.
        String url = "http://app-host.example/apk/webservices/" + lang + "/fetch_content_sub_category.php?content_category_id=" + id + "&cat_type=" + type;
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String getVarietyNameUrl(String lang, String id) {
        String url = "http://app-host.example/apk/webservices/" + lang + "/fetch_variety_name.php?content_sub_category_id=" + id;
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String getContentUrl(String lang, String id) {
        String url = "http://app-host.example/apk/webservices/" + lang + "/fetch_content.php?content_sub_category_id=" + id;
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String getNewDetailUrl(String lang, String id) {
        String url = "http://app-host.example/apk/webservices/" + lang + "/fetch_announcement_detail.php?announcement_id=" + id;
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String getVarietyUrl(String lang, String id) {
        String url = "http://app-host.example/apk/webservices/" + lang + "/fetch_variety.php?variety_id=" + id;
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String getWeatherUrl(String lang, String id) {
        // The id argument is sent as the city query value. For example, id "Pune" gives
        // ...fetch_weather.php?city=Pune.
        String url = "http://app-host.example/apk/webservices/" + lang + "/fetch_weather.php?city=" + id;
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String getlogin(String lang) {
        // This builder and the ones after it all read oldurl. Each appends a script name, and some
        // also append query values.
        String url = oldurl + lang + "/slogin.php";
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String getRegistration(String lang) {
        String url = oldurl + lang + "/sregistration.php";
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String uploadProduct(String lang) {
        String url = oldurl + lang + "/uploadproduct.php";
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String buypro(String lang) {
        String url = oldurl + lang + "/buypro.php";
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }


    public static String buypro1(String lang, String category, String state) {
        // Values are appended in the order category then state. For example, category "Seed Drill"
        // and state "MP" give ?category=Seed%20Drill&state=MP.
        String url = oldurl + lang + "/buypro1.php?category=" + category + "&state=" + state;
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String cvisfilterCat(String lang, String id) {
        // cvisfilterCat and cvisfiltersubCat both send id as crop_id and differ only in the script
        // name.
        String url = oldurl + lang + "/cat.php?crop_id=" + id;
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String cvisfiltersubCat(String lang, String id) {
        String url = oldurl + lang + "/subcat.php?crop_id=" + id;
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String showcvisResult(String lang) {
        String url = oldurl + lang + "/cvisfilter.php";
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String showvariety(String lang, String variety,String state,String city,String crop,String json) {
        // Six arguments become five query values, with json sent under the name jso. The json text
        // is appended as given, with only spaces changed to %20, so quotes, braces and & pass
        // through as written.
        String url = oldurl + lang + "/fetch_cvis_full_details.php?variety=" + variety + "&state=" + state + "&city="+city+"&crop="+crop+"&jso="+json;
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

    public static String checkMobile(String lang) {
        // Takes no number argument. The URL names only the checkmobile script under the lang
        // segment.
        String url = oldurl + lang + "/checkmobile.php";
        url = url.replaceAll(" ", "%20");
        Log.e("url", url);
        return url;
    }

}
