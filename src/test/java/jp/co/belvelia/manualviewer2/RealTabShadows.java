/*
 * Holds three empty Robolectric shadows in a holder that is never instantiated; each @Implements
 * names the framework class it stands in for, and the two that extend group shadows keep those
 * generic shadows' behaviour.
 */
package jp.co.belvelia.manualviewer2;

import android.app.TabActivity;
import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of TabActivity, TabHost and its TabSpec keep tabs in lists of their
 * own, outside the window, so a TabActivity's tabs never show. These empty shadows take their
 * place (registered in robolectric.properties), so the real classes run as on a device.
 */
public final class RealTabShadows {
    private RealTabShadows() {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /**
     * This shadow extends no other shadow because TabSpec is not a view; with no methods of its
     * own, every TabSpec call runs the real code.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
