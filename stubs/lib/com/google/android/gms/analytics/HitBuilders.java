// Stand-in for Google Analytics' hit builders (com.google.android.gms.analytics.HitBuilders).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            // The key is "type" here; the SDK's builders key the hit type as "&t".
            hit.put("type", "screenview");
            return hit;
        }
    }

    public static class ExceptionBuilder {
        private String description;

        public ExceptionBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("type", "exception");
            hit.put("description", description);
            return hit;
        }
    }
}
