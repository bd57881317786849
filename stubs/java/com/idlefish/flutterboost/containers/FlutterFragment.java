// Stand-in for FlutterBoost (com.idlefish.flutterboost): the Flutter page container; without an engine it is an empty fragment.
package com.idlefish.flutterboost.containers;

import androidx.fragment.app.Fragment;

import java.util.Map;

public class FlutterFragment extends Fragment {
    public static class NewEngineFragmentBuilder {
        public NewEngineFragmentBuilder url(String url) {
            return this;
        }

        public NewEngineFragmentBuilder params(Map<String, ?> params) {
            return this;
        }

        public FlutterFragment build() {
            return new FlutterFragment();
        }
    }
}
