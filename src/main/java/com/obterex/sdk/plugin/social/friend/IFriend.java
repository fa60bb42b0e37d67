/*
 * Declares fetching friends, optionally limited, delivered as a SocialInfo whose data is the
 * friend list, plus useFriend.
 */
package com.obterex.sdk.plugin.social.friend;

import com.milavia.sdk.base.interfaces.IFPCallback;
import com.obterex.sdk.plugin.social.base.SocialInfo;

import java.util.List;

/**
 * 社交好友
 */
public interface IFriend {

    void getFriends(boolean isLimit, IFPCallback<SocialInfo<List<SocialInfo<Void>>>, Integer> callback);

    void useFriend();
}
