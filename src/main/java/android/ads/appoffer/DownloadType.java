/*
 * Lists download origins, each with the integer code that PointHelper.saveDownloadInfo stores
 * under the "_type" key.
 */
package android.ads.appoffer;

public enum DownloadType {
        /** 普通 */
        Normal(1),
        /** Banner条广告 */
        Banner(2),
        /** 推荐广告 */
        Recommend(3),
        /** 积分墙广告 */
        AppOffer(4),
        /** 推送广告 */
        Push(5),
        /** 自定义广告 */
        Custom(6),
        /** 插屏广告 */
        Screen(7),
        LockAd(8);

        /**
         * The constructor sets this value, and getValue returns it unchanged.
         */
        private int value = 0;

        private DownloadType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
}
