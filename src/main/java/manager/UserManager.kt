package manager

import android.content.Context
import com.evrevia.zbdj.app.AppApplication
import com.evrevia.zbdj.http.model.UserData
import com.google.gson.Gson
import torrivel.TorriVelModel

/**
 * The signed-in user, saved across starts, and the red-packet order the web page handed over.
 */
object UserManager {

    private val prefs by lazy { AppApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE) }
    private var user: UserData? = null

    /** The order waiting for its red-packet page; null when there is none. */
    var torriVelModel: TorriVelModel? = null

    fun saveUser(data: UserData) {
        user = data
        prefs.edit().putString("user", Gson().toJson(data)).apply()
    }

    fun getUser(): UserData? {
        if (user == null) {
            user = prefs.getString("user", null)?.let { Gson().fromJson(it, UserData::class.java) }
        }
        return user
    }

    fun saveOrder(order: TorriVelModel) {
        torriVelModel = order
    }
}
