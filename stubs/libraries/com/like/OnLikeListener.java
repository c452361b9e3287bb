/*
 * Replacement for the com.like LikeButton library, which no registry here serves: a small working
 * toggle view showing the framework star on or off.
 */
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
