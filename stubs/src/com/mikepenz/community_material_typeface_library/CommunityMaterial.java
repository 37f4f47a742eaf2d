/*
 * Stand-in for com.mikepenz.community_material_typeface_library.CommunityMaterial, which Maven Central
 * serves only as an AAR. Only the icons the app uses; without the font each icon's glyph is the
 * first letter of its name.
 */
package com.mikepenz.community_material_typeface_library;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

public class CommunityMaterial implements ITypeface {

	private static final String MAPPING_PREFIX = "cmd";

	@Override
	public String getMappingPrefix() {
		return MAPPING_PREFIX;
	}

	public enum Icon implements IIcon {
		cmd_exit_to_app,
		cmd_facebook,
		cmd_history,
		cmd_home,
		cmd_settings,
		cmd_share_variant,
		cmd_stop,
		cmd_twitter,
		cmd_video,
		cmd_youtube_play;

		@Override
		public char getCharacter() {
			return Character.toUpperCase(name().charAt(MAPPING_PREFIX.length() + 1));
		}
	}
}
