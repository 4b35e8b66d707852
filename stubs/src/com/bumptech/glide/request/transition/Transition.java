// Stand-in for Glide 4.8 (com.bumptech.glide), which the registry does not serve: the stand-in runs no
// animations, so loads hand a null Transition to their targets.
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
