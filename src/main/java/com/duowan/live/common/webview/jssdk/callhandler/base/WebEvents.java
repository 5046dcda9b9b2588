/*
 * Plain event objects for web-page actions: opening a URL, sharing, quitting and showing
 * privileges. Classes nested in an interface are implicitly public and static, so any code can
 * build and post them without an enclosing instance. OpenUrl and ShareToEvent expose mutable
 * public fields, while OnQuit and OnShowPrivileges are immutable and have getters.
 */
package com.duowan.live.common.webview.jssdk.callhandler.base;

public interface WebEvents {

    class OpenUrl {
        public String url;

        public OpenUrl(String url) {
            this.url = url;
        }
    }

    class ShareToEvent {
        public String platform;
        public String title;
        public String content;
        public String shareUrl;
        public String imageUrl;
        public boolean needRequestShareUrl;

        public ShareToEvent(String platform, String title, String content, String shareUrl, String imageUrl, boolean needRequestShareUrl) {
            this.platform = platform;
            this.title = title;
            this.content = content;
            this.shareUrl = shareUrl;
            this.imageUrl = imageUrl;
            this.needRequestShareUrl = needRequestShareUrl;
        }
    }

    class OnQuit {

        private final String source;
        private final Object data;

        public OnQuit(String source , Object data) {
            this.source = source;
            this.data = data;
        }

        public  String getSource(){
            return source;
        }

        public  Object getData(){
            return data;
        }

        @Override
        public String toString() {
            // data goes through string concatenation, so null prints as "null" and any other
            // object prints through its own toString, inside single quotes.
            return "OnQuit{" +
                    "source='" + source + '\'' +
                    ", data='" + data + '\'' +
                    '}';
        }
    }


    class OnShowPrivileges {

        private final String action;
        private final String needYYCoin;
        private final String nobleLevel;
        private final String nobleName;

        public OnShowPrivileges(String action, String needYYCoin, String nobleLevel, String nobleName) {
            this.action = action;
            this.needYYCoin = needYYCoin;
            this.nobleLevel = nobleLevel;
            this.nobleName = nobleName;
        }

        public String getAction() {
            return action;
        }

        public String getNeedYYCoin() {
            return needYYCoin;
        }

        public String getNobleLevel() {
            return nobleLevel;
        }

        public String getNobleName() {
            return nobleName;
        }

        @Override
        public String toString() {
            // Builds a JSON-style object by hand with every field quoted as a string; a null field
            // appears as the quoted text "null".
            return "{" +
                    "\"action\":\"" + action + "\"" +
                    ", \"needYYCoin\":\"" + needYYCoin + "\"" +
                    ", \"nobleLevel\":\"" + nobleLevel + "\"" +
                    ", \"nobleName\":\"" + nobleName + "\"" +
                    '}';
        }
    }
}
