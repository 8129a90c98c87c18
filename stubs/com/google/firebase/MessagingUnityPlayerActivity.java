// Stand-in for Firebase's Unity messaging plugin activity (not served): a Unity player activity.
package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

public class MessagingUnityPlayerActivity extends UnityPlayerActivity {
}
