/*
 * Checks TorriVelModel's JSON conversion: a full model survives toJson then fromJson unchanged,
 * fields absent from the JSON keep their constructor defaults, and broken JSON throws
 * JsonSyntaxException.
 */
package torrivel

import com.google.gson.JsonSyntaxException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TorriVelModelTest {

    @Test
    fun roundTripsThroughJson() {
        val model = TorriVelModel(id = 7, rewardSettingId = 3, message = "领取红包", isRewardValid = true,
            ecpm = 12.5, routerName = "ObtainRed", token = "Bearer abc", advanceNo = "A100")

        val json = TorriVelModel.toJson(model)

        // The boolean is written under the key isRewardValid, with its "is" prefix kept.
        assertTrue(json.contains("\"isRewardValid\":true"))
        assertEquals(model, TorriVelModel.fromJson(json))
    }

    @Test
    fun absentFieldsKeepTheirDefaults() {
        val model = TorriVelModel.fromJson("{\"id\":5,\"slotId\":\"9\"}")

        assertEquals(TorriVelModel(id = 5, slotId = "9"), model)
    }

    @Test(expected = JsonSyntaxException::class)
    fun malformedJsonThrows() {
        TorriVelModel.fromJson("{\"id\": \"not a number\"")
    }
}
