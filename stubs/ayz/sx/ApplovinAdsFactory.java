// Stand-in for the ad service, which is not rebuilt here: it loads and shows no ads.
package ayz.sx;

import android.app.Activity;
import android.widget.LinearLayout;

public class ApplovinAdsFactory {
    public ApplovinAdsFactory(Activity activity) {
    }

    public void loadInterstitial() {
    }

    public void showInterstitial() {
    }

    public void loadBanner(LinearLayout bannerView) {
    }
}
