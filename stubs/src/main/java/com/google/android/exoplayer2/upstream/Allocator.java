// Stand-in for ExoPlayer 2.18's Allocator (see README): nothing is buffered, so no members.
package com.google.android.exoplayer2.upstream;

public interface Allocator {}
