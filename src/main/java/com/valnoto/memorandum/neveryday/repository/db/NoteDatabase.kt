/*
 * Room database for the notes and category tables, reached through one process-wide instance that
 * is built lazily. The first getInstance call builds it from the application context. When the
 * database file is first created, a callback seeds three category rows with a raw INSERT. Callers
 * then get their DAOs from that shared instance.
 */
package com.valnoto.memorandum.neveryday.repository.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.valnoto.memorandum.neveryday.app.MyApplication
import com.valnoto.memorandum.neveryday.bean.CategoryType
import com.valnoto.memorandum.neveryday.bean.NoteCategoryBean
import com.valnoto.memorandum.neveryday.bean.NoteDetailsBean

/**
 * exportSchema = false means Room writes no schema file for version 1 at build time.
 */
@Database(
    entities = [NoteDetailsBean::class, NoteCategoryBean::class], version = 1, exportSchema = false
)
abstract class NoteDatabase : RoomDatabase() {

    abstract fun noteDao(): NoteDao

    abstract fun categoryDao(): CategoryDao

    companion object {

        private const val DATABASE_NAME: String = "NOTE_DATABASE"

        // For Singleton instantiation
        private val sInstance: NoteDatabase by lazy {
            // This runs on the first getInstance call. Kotlin's default lazy is synchronized, so
            // concurrent first callers get the same database.
            buildDatabase(MyApplication.CONTEXT)
        }

        fun getInstance(): NoteDatabase {
            return sInstance
        }

        // Create and pre-populate the database.
        private fun buildDatabase(context: Context): NoteDatabase {
            return Room.databaseBuilder(context, NoteDatabase::class.java, DATABASE_NAME)
                .addCallback(object : Callback() {
                    // onCreate runs only when the database file is created, not on later opens, so
                    // the seed rows are inserted once.
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        super.onCreate(db)
                        val list: Array<Pair<Int, String>> = arrayOf(
                            Pair(CategoryType.ESSAY, "随记"), Pair(CategoryType.WORK, "工作"), Pair(CategoryType.TODO, "待办")
                        )
                        val sqlString = StringBuilder("INSERT INTO category(type, name,nameCount) VALUES")
                        // This builds one multi-row statement. With three pairs it appends ","
                        // after the first two tuples and ";" after the last, giving VALUES(a,
                        // 'x','0'),(b, 'y','0'),(c, 'z','0');
                        list.forEachIndexed { index, pair ->
                            sqlString.append("(" + pair.first + ", '" + pair.second + "','0')")
                            sqlString.append(if (index == list.size - 1) ";" else ",")
                        }
                        db.execSQL(sqlString.toString())
                    }
                }).build()
        }
    }
}
