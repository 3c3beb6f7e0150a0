/*
 * Robolectric tests of small app pieces, each built from the application context alone. They cover
 * BoundQuery binding into a real SQLite statement, FormBody encoding and the resource id
 * constants. They also cover the FlicManager callback, DeviceInfo's coordinate defaults and
 * ViewModelFactoryBuilder's initializer lookup. No test shares state with another.
 */
package library

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import org.robolectric.RuntimeEnvironment
import forms.FormBody
import io.flic.lib.FlicManager
import listeners.ResultListener
import org.apache.http.message.BasicNameValuePair
import org.apache.http.util.EntityUtils
import org.bradarex.apprtc.datachannel.DataChannelMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sql.BoundQuery
import viewmodel.init.ViewModelFactoryBuilder
import java.nio.charset.StandardCharsets

@RunWith(RobolectricTestRunner::class)
class LibraryPiecesTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test fun boundQueryBindsItsArgumentsInOrder() {
        // name(null) opens an in-memory database. The version-1 callback's onCreate gives it a
        // table of four untyped columns, which keep each value as it was bound.
        val config = SupportSQLiteOpenHelper.Configuration.builder(context).name(null)
            .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                override fun onCreate(db: SupportSQLiteDatabase) = db.execSQL("CREATE TABLE t(a, b, c, d)")
                override fun onUpgrade(db: SupportSQLiteDatabase, old: Int, new: Int) {}
            }).build()
        val db = FrameworkSQLiteOpenHelperFactory().create(config).writableDatabase
        val query = BoundQuery("INSERT INTO t VALUES(?, ?, ?, ?)", arrayOf(7, "x", true, null))
        val statement = db.compileStatement(query.getSql())
        query.bindTo(statement)
        statement.executeInsert()
        db.query("SELECT a, b, c, d FROM t").use {
            it.moveToFirst()
            // Expected: 7 reads back as "7" and "x" as "x". SQLite has no boolean type, so true
            // must arrive as 1 and reads back as "1". null stays SQL NULL.
            assertEquals(listOf("7", "x", "1", null), (0..3).map { i -> it.getString(i) })
        }
        // An argument of a type BoundQuery cannot bind must be refused with
        // IllegalArgumentException rather than skipped.
        assertThrows(IllegalArgumentException::class.java) { BoundQuery.bindAll(statement, arrayOf(Any())) }
        db.close()
    }

    @Test fun formBodyIsUrlEncoded() {
        val body = FormBody(listOf(BasicNameValuePair("name", "a b"), BasicNameValuePair("city", "서울")), StandardCharsets.UTF_8)
        // A space becomes '+' and each UTF-8 byte of the non-ASCII value becomes %XX, as
        // x-www-form-urlencoded requires; the pairs keep their order, joined by '&'.
        assertEquals("name=a+b&city=%EC%84%9C%EC%9A%B8", EntityUtils.toString(body))
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", body.contentType.value)
    }

    @Test fun literalIdsAreTheAppsTwoColors() {
        assertEquals("color", context.resources.getResourceTypeName(ids.ResourceIds.firstId))
        assertEquals("color", context.resources.getResourceTypeName(ids.ResourceIds.secondId))
    }

    @Test fun eachAttributeIndexLiesInsideItsSet() {
        // Each field named SET_INDEX_N must hold N and must index inside the IntArray field named
        // SET. For example, Foo_INDEX_2 must equal 2 and Foo needs at least 3 entries. If no SET
        // field exists, getValue throws and the test fails.
        val fields = app.resources.ResourceIds::class.java.fields
        val sets = fields.filter { it.type == IntArray::class.java }.associate { it.name to it.get(null) as IntArray }
        for (field in fields.filter { it.name.contains("_INDEX_") }) {
            val (set, index) = field.name.split("_INDEX_")
            assertEquals(index.toInt(), field.getInt(null))
            assert(index.toInt() < sets.getValue(set).size) { field.name }
        }
    }

    @Test fun resultListenerReceivesTheFlicManager() {
        var manager: FlicManager? = null
        FlicManager.getInstance(context, ResultListener { manager = it })
        // This is checked right after the call, so the listener must run before getInstance
        // returns, not later on a looper.
        assertNotNull(manager)
    }

    @Test fun missingCoordinatesReadAsZero() {
        // Only 127.5 is given among the coordinates; the null one must read back as 0.0 and the
        // given one unchanged.
        val info = DataChannelMessage.DeviceInfo(null, null, null, null, null, true, null, null, 127.5, null, false, null)
        assertEquals(0.0, info.latitude, 0.0)
        assertEquals(127.5, info.longitude, 0.0)
    }

    class Counter(val start: Int) : ViewModel()

    @Test fun viewModelFactoryUsesTheLastInitializerForExactlyThatClass() {
        val builder = ViewModelFactoryBuilder()
        builder.addInitializer(Counter::class) { Counter(1) }
        builder.addInitializer(Counter::class) { Counter(2) }
        val provider = ViewModelProvider(ViewModelStore(), builder.build())
        /**
         * Both initializers target Counter, and 2 shows that the later one replaced the earlier.
         * ViewModel itself has no initializer, and Counter's does not serve its superclass, so
         * that get throws.
         */
        assertEquals(2, provider.get(Counter::class.java).start)
        assertThrows(IllegalArgumentException::class.java) { provider.get(ViewModel::class.java) }
    }
}
