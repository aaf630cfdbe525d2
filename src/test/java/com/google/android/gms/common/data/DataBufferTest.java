package com.google.android.gms.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBufferTest {

    private static ContentValues row(String name, int count) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("count", count);
        return values;
    }

    @Test
    public void rowsOfTheBuilderReadBackThroughABufferUntilItIsClosed() {
        l builder = DataHolder.a(new String[]{"name", "count"});
        builder.a(row("ann", 3)).a(row("bob", 5));
        Bundle extras = new Bundle();
        extras.putString(k.a, "page2");
        final DataHolder holder = new DataHolder(builder, 0, extras, -1, (byte) 0);
        a<String> buffer = new a<String>(holder) {
            @Override
            public String a(int position) {
                return holder.c("name", position, holder.a(position)) + ":" + holder.b("count", position, holder.a(position));
            }
        };

        List<String> read = new ArrayList<>();
        for (String item : buffer) read.add(item);
        assertEquals("[ann:3, bob:5]", read.toString());
        assertEquals("page2", buffer.b().getString("next_page_token"));

        Iterator<String> iterator = buffer.iterator();
        iterator.next();
        iterator.next();
        try {
            iterator.next();
            fail();
        } catch (NoSuchElementException expected) {
        }

        assertFalse(buffer.d());
        buffer.f();
        assertTrue(buffer.d());
        assertEquals(0, holder.d());
    }

    @Test
    public void aUniqueColumnReplacesRowsAndSortingReordersThem() {
        l builder = new l(new String[]{"id", "count"}, "id", (byte) 0);
        ContentValues first = new ContentValues();
        first.put("id", "a");
        first.put("count", 9);
        ContentValues again = new ContentValues();
        again.put("id", "a");
        again.put("count", 1);
        ContentValues other = new ContentValues();
        other.put("id", "b");
        other.put("count", 4);
        builder.a(first).a(other).a(again);
        assertEquals(2, builder.a());

        builder.b("count");
        DataHolder holder = new DataHolder(builder, 0, null, -1, (byte) 0);
        assertEquals("b", holder.c("id", 0, holder.a(0)));
        assertEquals(1, holder.b("count", 1, holder.a(1)));
    }

    @Test
    public void listenersHearEachChangeOnce() {
        final List<String> heard = new ArrayList<>();
        f listener = new f() {
            public void a() { heard.add("changed"); }
            public void a(int position, int count) { heard.add("range " + position + "+" + count); }
            public void a(int start, int end, int count) { heard.add("moved"); }
            public void b(int position, int count) { heard.add("inserted"); }
            public void c(int position, int count) { heard.add("removed"); }
        };
        h observers = new h();
        observers.a(listener);
        observers.a(listener);
        observers.a(2, 3);
        observers.b(listener);
        observers.a();
        assertEquals("[range 2+3]", heard.toString());
        assertFalse(observers.b());
    }

    @Test
    public void aParcelledTeleporterReadsBackThroughItsCreator() {
        Parcel parcel = Parcel.obtain();
        new BitmapTeleporter(1, null, 7).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        BitmapTeleporter read = (BitmapTeleporter) BitmapTeleporter.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(1, read.a);
        assertEquals(7, read.c);
    }
}
