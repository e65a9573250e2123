// Stand-in for ExoPlayer 2.18's DashManifestParser (see README): no manifest is loaded, so it parses nothing.
package com.google.android.exoplayer2.source.dash.manifest;

public class DashManifestParser {}
