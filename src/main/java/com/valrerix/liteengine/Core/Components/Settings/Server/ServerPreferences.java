package com.valrerix.liteengine.Core.Components.Settings.Server;

public class ServerPreferences {
    public static final String DOMAIN = "engine-server.example/";
    public static final String USERS = "backend/view/users/"; //Controle de usuário

    /**
     * Every path ends in "/", so appending a file name needs no separator.
     */
    public static final String USERS_CONFIG = USERS + "configs/"; //Controle de configurações de usuário

    public static final String COMPILLER = "backend/view/compiller/"; //Controle do uso do compiller Engine do Builder

    public static final String COMMUNITY = "backend/view/community/"; //Comunidade
    public static final String COMMUNITY_ASKHELP = COMMUNITY + "askhelp/"; //Para ver / fazer perguntas
    public static final String COMMUNITY_FEED = COMMUNITY + "feed/"; //Controle para envio e recebimento de novidades// postagens
    public static final String COMMUNITY_BUGREPORT = COMMUNITY + "bugreport/"; //Para envio e controle de Bugs_Trackers
    public static final String COMMUNITY_OFFICIAL = COMMUNITY + "official/"; //Postagens oficiais

    public static final String PACKAGESTORE = "backend/view/packageStore/"; //Controle do uso do painel de pacotes
    public static final String PACKAGESTORE_MERCHANT = PACKAGESTORE + "merchant/"; //Painel de vendedor;

    /**
     * Scheme and host of the server, "scheme://host/": the system property "liteengine.server"
     * when set (e.g. "http://127.0.0.1:8080/", a server on this machine), else the given ones.
     */
    public static String getServer(String scheme, String host) {
        return System.getProperty("liteengine.server", scheme + "://" + host);
    }

    //Controle de User
    public String getUrl(String base, String url) {
        return getServer("https", DOMAIN) + base + url;
    }

    //PackageStore

    public String getPackageImage(String base, String id) {
        // Host and path are written out here, so changing DOMAIN or PACKAGESTORE does not affect
        // this URL.
        String url = getServer("http", "engine-server.example/") + "backend/view/packageStore/getPackImage.php?packid=" + base + "&imageid=" + id;
        return url;
    }

    public String getImage(String base, String id, boolean high) {
        String front = "http";

        // Uses http, not https. Gives q=hq when high is true and q=lq otherwise, and base must end
        // with "/".
        String url = getServer(front, DOMAIN) + base + "getImage.php?imageid=" + id + "&q=" + (high ? "hq" : "lq");
        return url;
    }

    public String getPackageDownload(String id) {
        // The id is sent as the token parameter.
        String url = getServer("https", DOMAIN) + PACKAGESTORE + "downloadPackage.php?token=" + id;
        return url;
    }

    //Android permissions
    public boolean ALLOW_GPS = false;
}
