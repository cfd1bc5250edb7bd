/*
 * Manages a SQLite database with one table of rows holding an auto-assigned ID, a level, a temp
 * and a music index. Each method asks for the writable database itself, so callers need no setup
 * call first. MainActivity reads rows through allData and writes them through updateData.
 */
package com.quatania.lamin.battery

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class MyDb(context: Context): SQLiteOpenHelper(context, DbName,null,1) {

    /**
     * These names are the ContentValues keys, so they must match the column names in the CREATE
     * statement.
     */
    companion object {
        val DbName="db"
        val Dbtab="data"
        val CL1="ID"
        val CL2="level"
        val CL3="temp"
        val CL4="music"
    }

    override fun onCreate(db: SQLiteDatabase?) {
        // Runs only when the database is first created; AUTOINCREMENT gives rows from insertData
        // the IDs 1, 2 and so on.
        db?.execSQL("Create table  "+ Dbtab+ " ( ID INTEGER PRIMARY KEY AUTOINCREMENT, level INTEGER, temp INTEGER, music INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db?.execSQL("DROP TABLE IF EXISTS "+ Dbtab)
    }


    fun insertData(level:Int,temp:Int,music:Int){
        val db=this.writableDatabase
        val contentValues=ContentValues()
        contentValues.put(CL2,level)
        contentValues.put(CL3,temp)
        contentValues.put(CL4,music)
        db.insert(Dbtab,null,contentValues)
    }
    /**
     * Returns true even when no row has the given id, because the count from db.update is not
     * used.
     */
    fun updateData(id:String,level:Int, temp:Int, music:Int):Boolean{
        val db=this.writableDatabase
        val contentValues=ContentValues()
        contentValues.put(CL1,id)
        contentValues.put(CL2,level)
        contentValues.put(CL3,temp)
        contentValues.put(CL4,music)
        db.update(Dbtab,contentValues,"ID=?", arrayOf(id))
        return true
    }

    /**
     * Returns how many rows were removed, 0 when the id is absent.
     */
    fun deleteData(id:String):Int{
        val db=this.writableDatabase
        return db.delete(Dbtab,"ID=?", arrayOf(id))
    }

    fun countData():Int{
        val db=this.writableDatabase
        // `use` closes the cursor once its row count has been read.
        return db.rawQuery("select * from "+ Dbtab,null).use { it.count }

    }

    /**
     * Returns an open cursor placed before the first row; the caller must move it and close it, as
     * MainActivity does.
     */
    val allData:Cursor
        get(){
            val db=this.writableDatabase
            return db.rawQuery("select * from "+ Dbtab,null)
        }
    fun giveData():Cursor {
            val db=this.writableDatabase
            return db.rawQuery("select * from "+ Dbtab,null)
        }
}
