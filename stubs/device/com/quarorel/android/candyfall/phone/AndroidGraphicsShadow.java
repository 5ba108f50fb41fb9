/*
 * Device stand-in (Robolectric has no GPU): answers the engine's OpenGL ES 2.0 check, which would
 * ask EGL, a native library that is not here. Registered in robolectric.properties.
 */
package com.quarorel.android.candyfall.phone;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class AndroidGraphicsShadow {

	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
