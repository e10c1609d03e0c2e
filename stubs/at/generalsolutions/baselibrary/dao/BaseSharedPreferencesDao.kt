// Stand-in for the base library at.generalsolutions.baselibrary: base of DAOs kept in SharedPreferences.
package at.generalsolutions.baselibrary.dao

import android.content.SharedPreferences
import com.google.gson.Gson

open class BaseSharedPreferencesDao(val pref: SharedPreferences, val gson: Gson)
