/*
 * Stand-in for the map renderer of Google Play services (play-services-maps 17.0.0), which can't
 * be had here: SupportMapFragment.getMapAsync never calls back. It plays the host's part: it
 * builds a real com.google.android.gms.maps.GoogleMap through its public constructor
 * GoogleMap(IGoogleMapDelegate), the delegate being a java.lang.reflect.Proxy, and hands it to
 * the screen's OnMapReadyCallback as the host would once the map is shown. The delegate keeps
 * what is set on it (setX / getX / isX), keeps the markers added since the last clear, takes the
 * camera to the position of the last camera update, and a tap on a marker goes to the marker
 * click listener the screen set. Other calls answer defaults, and interfaces are answered with
 * such proxies.
 */
package maphost;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzar;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapHost {

    private final List<zzt> markers = new ArrayList<zzt>();
    private final Delegate mapDelegate = new Delegate() {
        @Override
        Object answer(Object proxy, Method m, Object[] args) {
            String name = m.getName();
            if (name.equals("addMarker")) {
                MarkerOptions o = (MarkerOptions) args[0];
                Delegate marker = new MarkerDelegate();
                marker.values.put("Position", o.getPosition());
                marker.values.put("Title", o.getTitle());
                marker.values.put("Snippet", o.getSnippet());
                marker.values.put("Visible", o.isVisible());
                zzt z = proxy(zzt.class, marker);
                markers.add(z);
                return z;
            }
            if (name.equals("clear")) {
                markers.clear();
                return null;
            }
            if (name.equals("moveCamera") || name.startsWith("animateCamera")) {
                Object update = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                if (update instanceof CameraPosition) {
                    values.put("CameraPosition", update);
                }
                return null;
            }
            return NONE;
        }
    };
    private final GoogleMap map;

    public MapHost() {
        mapDelegate.values.put("MapType", GoogleMap.MAP_TYPE_NORMAL);
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, new Delegate() {
            @Override
            Object answer(Object proxy, Method m, Object[] args) {
                if (m.getName().equals("newLatLngZoom")) {
                    return ObjectWrapper.wrap(new CameraPosition((LatLng) args[0], (Float) args[1], 0, 0));
                }
                return NONE;
            }
        }));
        BitmapDescriptorFactory.zza(proxy(zze.class, new Delegate()));
        map = new GoogleMap(proxy(IGoogleMapDelegate.class, mapDelegate));
    }

    /** The map is shown: the host hands it to the screen's callback. */
    public GoogleMap ready(OnMapReadyCallback callback) {
        callback.onMapReady(map);
        return map;
    }

    /** The markers on the map now. */
    public List<Marker> markers() {
        List<Marker> out = new ArrayList<Marker>();
        for (zzt z : markers) {
            out.add(new Marker(z));
        }
        return out;
    }

    /** The user taps a marker: the marker click listener the screen set, if any, gets it. */
    public void tap(Marker marker) throws Exception {
        zzar listener = (zzar) mapDelegate.values.get("OnMarkerClickListener");
        for (zzt z : markers) {
            if (listener != null && new Marker(z).equals(marker)) {
                listener.zza(z);
            }
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, Delegate delegate) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, delegate);
    }

    /** A marker: Marker.setTag and getTag reach the delegate as zze and zzk, equals and hashCode as zzj. */
    static class MarkerDelegate extends Delegate {
        @Override
        Object answer(Object proxy, Method m, Object[] args) {
            String name = m.getName();
            if (name.equals("zze")) {
                values.put("Tag", args[0]);
                return null;
            }
            if (name.equals("zzk")) {
                return values.containsKey("Tag") ? values.get("Tag") : ObjectWrapper.wrap(null);
            }
            if (name.equals("zzj")) {
                return args == null ? System.identityHashCode(proxy) : proxy == args[0];
            }
            return NONE;
        }
    }

    /** Keeps what is set; answers the rest with defaults and proxies for interfaces. */
    static class Delegate implements InvocationHandler {
        static final Object NONE = new Object();
        final Map<String, Object> values = new HashMap<String, Object>();
        final Map<String, Object> children = new HashMap<String, Object>();

        Object answer(Object proxy, Method m, Object[] args) {
            return NONE;
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] args) {
            String name = m.getName();
            int n = args == null ? 0 : args.length;
            if (m.getDeclaringClass() == Object.class) {
                return name.equals("equals") ? proxy == args[0]
                        : name.equals("hashCode") ? System.identityHashCode(proxy) : "MapHost proxy";
            }
            if (name.equals("asBinder")) {
                return null;
            }
            Object answer = answer(proxy, m, args);
            if (answer != NONE) {
                return answer;
            }
            if (n == 1 && name.startsWith("set")) {
                values.put(name.substring(3), args[0]);
                return defaultOf(proxy, m);
            }
            String key = name.startsWith("get") ? name.substring(3) : name.startsWith("is") ? name.substring(2) : null;
            if (n == 0 && key != null && values.containsKey(key)) {
                return values.get(key);
            }
            return defaultOf(proxy, m);
        }

        private Object defaultOf(Object proxy, Method m) {
            Class<?> t = m.getReturnType();
            if (t == void.class) {
                return null;
            }
            if (t == boolean.class) {
                return false;
            }
            if (t == int.class) {
                return 0;
            }
            if (t == long.class) {
                return 0L;
            }
            if (t == float.class) {
                return 0f;
            }
            if (t == double.class) {
                return 0d;
            }
            if (t == IObjectWrapper.class) {
                return ObjectWrapper.wrap(null);
            }
            if (t.isInterface()) {
                Object child = children.get(m.getName());
                if (child == null) {
                    child = proxy(t, new Delegate());
                    children.put(m.getName(), child);
                }
                return child;
            }
            return null;
        }
    }
}
