/*
 * Turns a link string into a routing decision and starts the matching screen or outside handler.
 * Each constructor fills a UniversalLinkData. For parsed links, prepareUrl also sets urlApp from
 * the host and reads path segments and query parameters. redirection then reads that state,
 * together with the stored login, to choose one of these: a conversion request, a public wall
 * detail lookup, the share screen, an outside app or the in-app web view. The wall lookup is
 * asynchronous: requestPublicDetailWall registers this object as listener, and
 * publicWallItemSuccess hands the JSON to processPublicWall.
 */
package com.valtevel.woworker.beans;

import app.base.BaseActivity;

import decoder.StringDecoder;

import app.strings.DeviceInfo;
import app.strings.RequestFactory;
import app.strings.ResourceHelper;

import dialogs.DialogUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import executor.RequestExecutor;

import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.ui.external_content.ExternalContentWebviewActivity;
import com.valtevel.woworker.ui.share.ShareActivity;
import com.valtevel.woworker.ui.wall.detail_post.DetailPostActivity;
import com.valtevel.woworker.ui.wall.wiki.grouper_ywiki.GrouperYWikiActivity;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import detail.PublicDetailRequest;

import convert.ConvertRequest;

public class UniversalLink implements PublicDetailRequest.Listener
{
    /**
     * Parsed result read by the getters, redirection and requestPublicDetailWall; every
     * constructor assigns it before returning.
     */
    private UniversalLinkData data;

    public static final String GROUP_2 = StringDecoder.decode(-230299265057103L);
    private static final String GROUP                      = StringDecoder.decode(-230273495253327L);
    private static final String CATEGORY                   = StringDecoder.decode(-230325034860879L);
    private static final String CATEGORY_2                 = StringDecoder.decode(-230367984533839L);
    private static final String PROFILE                    = StringDecoder.decode(-230406639239503L);
    public static final  String PROFILE_2                  = StringDecoder.decode(-230436704010575L);
    public static final  String POST                       = StringDecoder.decode(-230471063748943L);
    private static final String PUBLIC                     = StringDecoder.decode(-230492538585423L);
    private static final String SURVEY                     = StringDecoder.decode(-230522603356495L);
    public static final  String SURVEY_2                   = StringDecoder.decode(-230561258062159L);
    public static final String EVENT                       = StringDecoder.decode(-230591322833231L);
    public static final  String DOCUMENT                   = StringDecoder.decode(-230617092637007L);
    private static final String INCIDENCES                 = StringDecoder.decode(-230655747342671L);
    private static final String NEW_INCIDENCE              = StringDecoder.decode(-230702991982927L);
    private static final String AWARDS                     = StringDecoder.decode(-230758826557775L);
    public static final  String MEETING_ROOM               = StringDecoder.decode(-230788891328847L);
    public static final  String WIKI                       = StringDecoder.decode(-230840430936399L);
    public static final  String RECORD                     = StringDecoder.decode(-230861905772879L);
    public static final String SHARED_CONTENT              = StringDecoder.decode(-230891970543951L);
    public static final String SHARED_CONTENT_TEXT         = StringDecoder.decode(-230952100086095L);

    /**
     * Set to true only by prepareUrl when the host passes isUrlApp; it stays false for the
     * type-and-id constructor. In redirection it gates the first branch, the share branch and
     * which fallback runs.
     */
    private boolean    urlApp            = false;
    private String     mUniversalUrl;
    private String     mBaseUrl;

    /**
     * Same as the three-argument form with encoded passed as false.
     */
    public UniversalLink(String base, String url){
        prepareUrl(base, url, false);
    }

    public UniversalLink(String base, String url, boolean encoded) {
        prepareUrl(base, url, encoded);
    }

    /**
     * Constructor by url types
     */
    public UniversalLink(String base, String type, String itemId){
        // Builds a link from a known type key instead of parsing one. The URL template comes from
        // createMapByUrlType, and a decoded token in it is replaced by itemId. categoryid is
        // always -1 on this path.
        mUniversalUrl = StringDecoder.decode(-226837521416527L);
        mBaseUrl = base;
        String urlUniversal = createMapByUrlType(base).get(type);
        // get returns null for a type key absent from the map, and calling replace on null would
        // throw; an unknown type therefore stores a null generated URL.
        if(urlUniversal!=null){
            urlUniversal = urlUniversal.replace(StringDecoder.decode(-226841816383823L),itemId);
        }
        data = new UniversalLinkData(StringDecoder.decode(-226858996253007L),StringDecoder.decode(-226863291220303L),String.valueOf(-1),StringDecoder.decode(-226867586187599L),urlUniversal,StringDecoder.decode(-226871881154895L),StringDecoder.decode(-226876176122191L));
    }

    /**
     * Maps a path segment to the link type that redirection sends in ConvertRequest, stored as a
     * string. Several segments share a type: four map to 7, two to 3 and two to 2. One entry maps
     * to a decoded string rather than a number. prepareUrl only recognises a segment that has an
     * entry here.
     */
    private HashMap<String,String> createMapByNotificationType(){
        HashMap<String,String> urlMap = new HashMap<>();
        urlMap.put(StringDecoder.decode(-226880471089487L), String.valueOf(7));
        urlMap.put(StringDecoder.decode(-226906240893263L),String.valueOf(7));
        urlMap.put(StringDecoder.decode(-226932010697039L),String.valueOf(7));
        urlMap.put(StringDecoder.decode(-226974960369999L),String.valueOf(7));

        urlMap.put(StringDecoder.decode(-227013615075663L), String.valueOf(3));
        urlMap.put(StringDecoder.decode(-227043679846735L), String.valueOf(3));

        urlMap.put(StringDecoder.decode(-227078039585103L), String.valueOf(1));
        urlMap.put(StringDecoder.decode(-227099514421583L),StringDecoder.decode(-227129579192655L));
        urlMap.put(StringDecoder.decode(-227133874159951L),String.valueOf(2));
        urlMap.put(StringDecoder.decode(-227172528865615L),String.valueOf(2));
        urlMap.put(StringDecoder.decode(-227202593636687L),String.valueOf(8));
        urlMap.put(StringDecoder.decode(-227228363440463L),String.valueOf(17));
        // Negative types are ordinary values: redirection only checks that the type is non-empty,
        // so -8, -9 and -1 still trigger a conversion request.
        urlMap.put(StringDecoder.decode(-227267018146127L),String.valueOf(-8));
        urlMap.put(StringDecoder.decode(-227314262786383L),String.valueOf(-9));
        urlMap.put(StringDecoder.decode(-227370097361231L),String.valueOf(19));
        urlMap.put(StringDecoder.decode(-227400162132303L),String.valueOf(21));
        urlMap.put(StringDecoder.decode(-227451701739855L),String.valueOf(24));
        urlMap.put(StringDecoder.decode(-227473176576335L),String.valueOf(25));
        urlMap.put(StringDecoder.decode(-227503241347407L),String.valueOf(-1));

        return urlMap;
    }

    /**
     * Builds a full URL template per type key by prefixing base to three decoded parts. The map is
     * rebuilt on each call, so the templates always use the base passed in.
     */
    private HashMap<String,String> createMapByUrlType(String base){
        HashMap<String,String> urlMap = new HashMap<>();
        urlMap.put(StringDecoder.decode(-227563370889551L),base+StringDecoder.decode(-227589140693327L)+StringDecoder.decode(-227597730627919L)+StringDecoder.decode(-227623500431695L));
        urlMap.put(StringDecoder.decode(-227644975268175L),base+StringDecoder.decode(-227666450104655L)+StringDecoder.decode(-227675040039247L)+StringDecoder.decode(-227696514875727L));
        urlMap.put(StringDecoder.decode(-227717989712207L),base+StringDecoder.decode(-227743759515983L)+StringDecoder.decode(-227752349450575L)+StringDecoder.decode(-227778119254351L));
        urlMap.put(StringDecoder.decode(-227799594090831L),base+StringDecoder.decode(-227833953829199L)+StringDecoder.decode(-227842543763791L)+StringDecoder.decode(-227876903502159L));
        urlMap.put(StringDecoder.decode(-227898378338639L),base+StringDecoder.decode(-227928443109711L)+StringDecoder.decode(-227937033044303L)+StringDecoder.decode(-227967097815375L));
        urlMap.put(StringDecoder.decode(-227988572651855L),base+StringDecoder.decode(-228027227357519L)+StringDecoder.decode(-228035817292111L)+StringDecoder.decode(-228074471997775L));
        urlMap.put(StringDecoder.decode(-228095946834255L),base+StringDecoder.decode(-228147486441807L)+StringDecoder.decode(-228156076376399L)+StringDecoder.decode(-228207615983951L));
        return urlMap;
    }

    /**
     * True when the host of mUniversalUrl, after the rewrite in isHostApp, equals one decoded
     * host. If java.net.URL cannot parse the string, for example because it has no scheme, the
     * result falls back to an exact match with the base. redirection opens the web view only when
     * this returns false.
     */
    private boolean isBaseUrl(){
        boolean isValid;
        try {
            URL url = new URL(mUniversalUrl);
            isValid = isHostApp(StringDecoder.decode(-230123171397967L), url.getHost());
        } catch (MalformedURLException e) {
            isValid = mUniversalUrl.equals(mBaseUrl);
        }
        return isValid;
    }

    /**
     * A null host, which Uri.getHost returns for a relative URI, yields false. Otherwise every
     * occurrence of one decoded substring in the host is replaced by another decoded string, and
     * the result must equal expectedHost exactly.
     */
    private static boolean isHostApp(String expectedHost, String host) {
        return host != null && expectedHost.equals(host.replace(StringDecoder.decode(-226811751612751L),StringDecoder.decode(-226833226449231L)));
    }

    public static boolean isUrlApp(Uri uri){
        // Accepts either of two decoded hosts; it is static, so no instance is needed to test a
        // Uri.
        return isHostApp(StringDecoder.decode(-226644247888207L), uri.getHost()) || isHostApp(StringDecoder.decode(-226730147234127L), uri.getHost());
    }

    private void prepareUrl(String base, String url, boolean encode){
        mUniversalUrl = url;
        mBaseUrl = base;
        // The base is removed from the URL and the rest is split on a decoded separator, so
        // segment positions count from what follows the base.
        String baseUrlStandar = mUniversalUrl.replace(base, StringDecoder.decode(-226382254883151L));
        String[] splits = baseUrlStandar.split(StringDecoder.decode(-226386549850447L));

        //Map of path segments to link types
        HashMap<String,String> map = createMapByNotificationType();
        String id = StringDecoder.decode(-226395139785039L);
        String subid = StringDecoder.decode(-226399434752335L);
        String categoryid = String.valueOf(-1);
        String type = StringDecoder.decode(-226403729719631L);
        String generatedUrl = StringDecoder.decode(-226408024686927L);
        String sharedContent = StringDecoder.decode(-226412319654223L);
        String text = StringDecoder.decode(-226416614621519L);

        // Segments are examined only when the host passes isUrlApp. Otherwise id, subid and type
        // keep their decoded defaults and categoryid stays -1, though the query parameters below
        // are still read.
        Uri uri = Uri.parse(mUniversalUrl);
        if(isUrlApp(uri)){
            urlApp = true;
            // Each matching segment overwrites type, so the last recognised segment wins. Example:
            // segments X, K, 42, 9, where K maps to 7 and is not a category key, give type 7, id
            // 42 and subid 9. If 42 were the last segment, subid would keep its default.
            for(int i=0;i< splits.length;i++){
                String s = splits[i];
                if(map.containsKey(s)){
                    type = map.get(s);
                    // A key with no following segment still sets type but leaves id and categoryid
                    // untouched.
                    if(splits.length>i+1){
                        // Two keys carry a category instead of an item id, and they never set
                        // subid.
                        if(s.equals(StringDecoder.decode(-226420909588815L)) || s.equals(StringDecoder.decode(-226463859261775L))){
                            categoryid = splits[i+1];
                        }else{
                            id = splits[i+1];
                            if(splits.length>i+2){
                                subid=splits[i+2];
                            }
                        }
                    }
                }
            }
        }
        try {
            // Shared content and text are read only when one decoded parameter is present, and
            // getQueryParameter returns null for any that is absent. Any exception here, such as
            // the UnsupportedOperationException from getQueryParameterNames on a non-hierarchical
            // Uri, leaves the defaults.
            if(uri.getQueryParameterNames().contains(StringDecoder.decode(-226502513967439L))) {
                sharedContent = uri.getQueryParameter(StringDecoder.decode(-226562643509583L));
                text = uri.getQueryParameter(StringDecoder.decode(-226622773051727L));
            }
        }catch (Exception e){}

        // generatedUrl is always the decoded default on this path; only the type-and-id
        // constructor builds one.
        data = new UniversalLinkData(id,subid,categoryid,type,generatedUrl,sharedContent,text);
    }

    /**
     * Tries the branches in a fixed priority order and starts at most one action from activity.
     * notification records whether a branch handled the link, and the block at the end runs a
     * fallback only when none did. All branches but the first need both data and a stored login.
     */
    public void redirection(Activity activity){

        ResponseLogin loginResponse = ResponseLogin.load(activity);

        boolean notification = false;
        // Checked before the login, so this screen opens even without one. It needs an app host
        // and either of two decoded substrings anywhere in the URL.
        if(urlApp && (mUniversalUrl.contains(StringDecoder.decode(-228229090820431L))||mUniversalUrl.contains(StringDecoder.decode(-228340759970127L)))){
            Intent intent = new Intent(activity, GrouperYWikiActivity.class);
            activity.startActivity(intent);
            notification = true;
        }else if (data!=null && loginResponse!=null){
            if(!TextUtils.isEmpty(data.getType())){
                RequestExecutor req = new RequestExecutor(activity,null,false);
                // Type 19 is gated by a settings flag. When the flag is off, a message dialog is
                // shown and the method returns before the fallback; the cast requires activity to
                // be a BaseActivity. When it is on, subId is overwritten with the id.
                if(String.valueOf(19).equals(data.getType())){
                    if (!loginResponse.getSettings().isConvertiblesEnabled()) {
                        DialogUtils.showMessageDialog((BaseActivity) activity,
                                ResourceHelper.getString(StringDecoder.decode(-228430954283343L)),
                                ResourceHelper.getString(StringDecoder.decode(-228456724087119L))
                        );
                        return;
                    }

                    data.setSubId(data.getId());
                }
                // subId is read through readSubId, so the value sent reflects the type-19
                // overwrite above.
                req.execute(new ConvertRequest(data.getId(),data.getType(), loginResponse.getUser().getId(),data.getCategoryid(),UniversalLinkData.readSubId(data)));
                notification = true;
            }else if(!TextUtils.isEmpty(data.getId())){
                requestPublicDetailWall(activity,loginResponse.getSpaceId());
                notification = true;
            }else if(urlApp){
                // App links with no type and no id open the share screen only when shared content
                // is non-empty; otherwise notification stays false and the fallback runs.
                if(!TextUtils.isEmpty(data.getSharedContent())){
                    Intent intent = new Intent(activity, ShareActivity.class);
                    intent.setAction(StringDecoder.decode(-228546918400335L));
                    intent.putExtra(StringDecoder.decode(-228662882517327L), StringDecoder.decode(-228710127157583L));
                    intent.putExtra(StringDecoder.decode(-228770256699727L), true);
                    intent.putExtra(StringDecoder.decode(-228869040947535L), data.getSharedContent());
                    intent.putExtra(StringDecoder.decode(-228916285587791L),UniversalLinkData.readText(data));
                    activity.startActivity(intent);
                    notification = true;
                }
            }else if(mUniversalUrl.contains(StringDecoder.decode(-229027954737487L))){
                // A decoded substring in the URL is rewritten, and the result is opened with a
                // decoded action and prefix. If no app handles it, a second action and prefix are
                // tried, and that second start has no catch of its own.
                String url = mUniversalUrl.replace(StringDecoder.decode(-229118149050703L),StringDecoder.decode(-229208343363919L));
                try {
                    Intent intent = new Intent(StringDecoder.decode(-229212638331215L),Uri.parse(StringDecoder.decode(-229328602448207L)+url));
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(StringDecoder.decode(-229418796761423L),Uri.parse(StringDecoder.decode(-229534760878415L)+url));
                    activity.startActivity(intent);
                }
                notification = true;
            }else if(mUniversalUrl.contains(StringDecoder.decode(-229736624341327L))||mUniversalUrl.contains(StringDecoder.decode(-229770984079695L))){
                Intent intent = new Intent(StringDecoder.decode(-229822523687247L), Uri.parse(mUniversalUrl));
                activity.startActivity(intent);
                notification = true;
            }else if(!isBaseUrl()){
                Intent intent = new Intent(activity, ExternalContentWebviewActivity.class);
                intent.putExtra(StringDecoder.decode(-229938487804239L),mUniversalUrl);
                activity.startActivity(intent);
                notification = true;
            }
        }

        // For outside links, the fallback starts an activity with a decoded action and the URL as
        // data, and a missing handler is ignored. App links open in the web view only when their
        // path is non-empty; otherwise nothing happens.
        if(!notification){
            if(!urlApp){
                try {
                    Intent intent = new Intent(StringDecoder.decode(-229972847542607L));
                    intent.setData(Uri.parse(mUniversalUrl));
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {}
            }else{
                if(!TextUtils.isEmpty(Uri.parse(mUniversalUrl).getPath())){
                    Intent intent = new Intent(activity, ExternalContentWebviewActivity.class);
                    intent.putExtra(StringDecoder.decode(-230088811659599L),mUniversalUrl);
                    activity.startActivity(intent);
                }
            }
        }
    }

    // Publics methods
    public String getCategoryid() {
        return data.getCategoryid();
    }

    /**
     * For links parsed by prepareUrl this returns the decoded default. Only the type-and-id
     * constructor builds a URL, and that URL is null for an unknown type.
     */
    public String getGeneratedUrl() {
        return data.getGeneratedUrl();
    }

    public String getId() {
        return data.getId();
    }

    public String getType() {
        return data.getType();
    }

    ///Detail for walls
    public void requestPublicDetailWall(Activity activity,String yspaceId){
        // Does nothing when data is null. The request carries the space id, the link id, the
        // device id and the app version, and results return to this object through the Listener
        // methods.
        if(data != null){
            PublicDetailRequest.send(
                    RequestFactory.createPublicDetailRequest(yspaceId,data.getId(), DeviceInfo.getDeviceId(activity), DeviceInfo.getAppVersion(activity)),
                    activity,
                    this);
        }
    }

    @Override
    public void publicWallItemSuccess(String publicWallItem, Activity activity) {
        processPublicWall(activity,publicWallItem);
    }

    /**
     * With an empty body, a failed lookup opens no screen and shows no message.
     */
    @Override
    public void failureCall(HappyException error) {

    }

    /**
     * Opens the post detail screen with the raw, unparsed JSON and with options from
     * AppUtils.createDetailOptions(false, 5).
     */
    public void processPublicWall(Activity activity,String publicWallJson){
        Intent intent = new Intent(activity, DetailPostActivity.class);
        intent.putExtra(StringDecoder.decode(-230209070743887L), publicWallJson);
        intent.putExtra(StringDecoder.decode(-230239135514959L),com.valtevel.woworker.utils.AppUtils.createDetailOptions(false,5));
        activity.startActivity(intent);
    }

    /**
     * Holds the parsed link. All fields are final except subId, which redirection overwrites for
     * type 19.
     */
    public static class UniversalLinkData{
        private final String id;
        private final String categoryid;
        private final String type;
        private final String generatedUrl;
        private final String sharedContent;
        private final String text;
        private String subId;

        /**
         * Argument order differs from field order: subId comes second, category third, and url is
         * stored as generatedUrl.
         */
        public UniversalLinkData(String id, String subId, String category, String type, String url, String sharedContent, String text){
            this.id = id;
            this.subId = subId;
            this.categoryid = category;
            this.type = type;
            this.generatedUrl = url;
            this.sharedContent=sharedContent;
            this.text=text;
        }

        public String getId(){
            return id;
        }


        /**
         * These static readers return the same fields as getSubId and getText; redirection calls
         * them.
         */
        static String readSubId(UniversalLinkData data) {
            return data.subId;
        }
        static String readText(UniversalLinkData data) {
            return data.text;
        }



        public String getCategoryid() {
            return categoryid;
        }

        public String getType() {
            return type;
        }
        public String getGeneratedUrl(){
            return generatedUrl;
        }

        public String getSharedContent() {
            return sharedContent;
        }

        public String getSubId() {
            return subId;
        }

        public String getText() {
            return text;
        }

        public void setSubId(String subId) {
            this.subId = subId;
        }
    }
}
