// Stand-in for androidx.databinding.DataBindingUtil (the databinding runtime is not served): sets an
// activity's layout and binds its root view through the app's mappers. The databinding compiler
// would generate the mapper list; here it is the app's PurchaseDataBinderMapper and its dependencies.
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.garvira.vpn.proxy.master.PurchaseDataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public final class DataBindingUtil {
    private static final List<DataBinderMapper> MAPPERS = new ArrayList<>();

    static {
        addMapper(new PurchaseDataBinderMapper());
    }

    private DataBindingUtil() {
    }

    private static void addMapper(DataBinderMapper mapper) {
        for (DataBinderMapper known : MAPPERS) {
            if (known.getClass() == mapper.getClass()) {
                return;
            }
        }
        MAPPERS.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            addMapper(dependency);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        int count = content.getChildCount();
        View[] views = new View[count];
        for (int i = 0; i < count; i++) {
            views[i] = content.getChildAt(i);
        }
        for (DataBinderMapper mapper : MAPPERS) {
            // The component is always null here, where the library passes the default set by
            // setDefaultComponent.
            ViewDataBinding binding = count == 1
                    ? mapper.getDataBinder(null, views[0], layoutId)
                    : mapper.getDataBinder(null, views, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        return null;
    }
}
