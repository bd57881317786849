// Stand-in for the Flutter engine's view (io.flutter.embedding.android): only its render modes; no engine here.
package io.flutter.embedding.android;

public class FlutterView {
    public enum RenderMode {
        texture
    }
}
