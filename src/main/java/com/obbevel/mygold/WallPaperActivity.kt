/*
 * Can start applying the app's live wallpaper on launch, then closes once the result for request
 * 1001 arrives. onCreate reads the auto-start extra and reports it. When the extra is true,
 * onCreate calls startLiveWallpaper. onActivityResult finishes the activity for request code 1001
 * and ignores other codes.
 */
package com.obbevel.mygold

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.google.common.collect.ImmutableMap
import com.obbevel.mygold.utils.MyLiveWallpaperService
import com.obbevel.mygold.utils.WallpaperHelper

class WallPaperActivity : BaseActivity() {
    companion object {
        const val EXTRA_AUTO_START_WALLPAPER = "auto_start_wallpaper"
    }

    fun startLiveWallpaper() {
        // Sets the service's auto-start flag before the wallpaper is applied.
        MyLiveWallpaperService.setAutoStart(true)
        val name = WallpaperHelper.getLiveWallpaperComponent(this)
        // Nothing is applied when no wallpaper component is returned.
        name?.let { WallpaperHelper.setLiveWallpaper(this, it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.i("newgame", "onActivityResult = $requestCode,resultCode = $resultCode")
        report("WallPaperActivity", "onActivityResult", null)
        if (requestCode == 1001) {
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i("newgame", "onActivityResult =onCreate")
        // A null intent and a missing extra both mean no auto start.
        val autoStart = intent?.getBooleanExtra(EXTRA_AUTO_START_WALLPAPER, false) ?: false
        report(
            "WallPaperActivity",
            "onCreate",
            ImmutableMap.of("autoStart", autoStart.toString())
        )
        if (autoStart) {
            startLiveWallpaper()
        }
    }
}
