/*
 * Turns typed text into a URL to load, or into a search-engine query URL. Text that matches
 * URL_PATTERN keeps its form apart from a lowercased scheme and escaped spaces. Bare web addresses
 * get a guessed scheme, and the remaining text is URL-encoded after the prefix of the search
 * engine chosen in preferences.
 */
package app.utils;

import android.net.Uri;
import android.util.Patterns;
import android.webkit.URLUtil;

import settings.SettingsHolder;
import prefs.PreferenceStore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlHelper {
    // 定义URL匹配的正则表达式
    private static final Pattern URL_PATTERN = Pattern.compile("(?i)((?:http|https|file|content|market)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");

    // 根据索引返回相应的搜索引擎URL
    private static String searchEngineUrl(int i) {
        // Indexes 0 to 7 each map to a fixed query prefix; any other index falls back to the same
        // prefix as 0.
        if (i == 0) {
            return "https://www.google.com/search?q=";
        } else if (i == 1) {
            return "http://www.bing.com/search?q=";
        } else if (i == 2) {
            return "http://search.yahoo.com/search?p=";
        } else if (i == 3) {
            return "https://www.startpage.com/sp/search?query=";
        } else if (i == 4) {
            return "https://duckduckgo.com/?q=";
        } else if (i == 5) {
            return "http://www.baidu.com/s?wd=";
        } else if (i == 6) {
            return "http://yandex.ru/yandsearch?lr=21411&text=";
        } else {
            return i == 7 ? "https://duckduckgo.com/lite/?q=" : "https://www.google.com/search?q=";
        }
    }

    // 将字符串转换为URL
    public static String toUrl(String str) {
        return toUrlOrSearch(str, true);
    }

    // 将字符串转换为URL或搜索
    public static String toUrlOrSearch(String query, boolean useSearchEngine) {
        String result = query.trim();
        boolean containsSpace = result.indexOf(' ') != -1;
        Matcher matcher = URL_PATTERN.matcher(result);
        
        if (matcher.matches()) {
        	String group1 = matcher.group(1);
        	String lowerCase = group1.toLowerCase();
        	// Only the scheme is lowercased, so host and path keep their case; the string is
        	// rebuilt only when the scheme actually had uppercase letters.
        	if (!lowerCase.equals(group1)) {
                result = lowerCase + matcher.group(2);
            }
            // Spaces become %20 only when the text also passes the WEB_URL check; other matched
            // text, such as a javascript: string, is returned as typed.
            if (!containsSpace || !Patterns.WEB_URL.matcher(result).matches()) {
                return result;
            }
            return result.replace(" ", "%20");
        } else if (!containsSpace && Patterns.WEB_URL.matcher(result).matches()) {
            return URLUtil.guessUrl(result);
        } else {
            if (useSearchEngine) {
                // Unmatched text, or text with spaces, is URL-encoded and appended to the engine prefix.
                return searchEngineUrl(PreferenceStore.getInstance().getInt("prisario_search_engine", SettingsHolder.getInstance().getConfig().defaultSearchEngine)) + Uri.encode(result);
            }
            // With useSearchEngine false, unmatched text comes back trimmed but otherwise
            // unchanged.
            return result;
        }
    }
}
