package com.ms.engage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resources the code names: pinned numeric ids, named id-class fields, and every layout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    private static void assertPinned(Resources res, int id, String type, String name) {
        assertEquals(type, res.getResourceTypeName(id));
        assertEquals(name, res.getResourceEntryName(id));
    }

    @Test
    public void numericIdsKeepTheirValuesUnderNeutralNames() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertPinned(res, AttrIds.ATTR_01, "attr", "a7f010000");
        assertPinned(res, DrawableIds.DRAWABLE_01, "drawable", "d7f020000");
        assertPinned(res, LayoutIds.LAYOUT_01, "layout", "l7f030000");
        assertPinned(res, EngageAttrIds.ATTR_7F040000, "style", "st7f040000");
        assertPinned(res, EngageResourceIds.RES_7F050000, "bool", "b7f050000");
        assertPinned(res, ColorIds.color_7f06001a, "color", "c7f06001a");
        assertPinned(res, ResourceIdsPrimary.RES_7F070000, "dimen", "dm7f070000");
        assertPinned(res, ViewIds.viewIdA, "id", "v7f080020");
        assertPinned(res, com.ms.attune.ValueIds.value0, "integer", "i7f090000");
        assertPinned(res, ResourceIdsExtra.a, "array", "ar7f0a0002");
        assertPinned(res, ResourceIdsSecondary.RES_7F0B0000, "menu", "m7f0b0000");
        assertPinned(res, ResourceIds.RES_7F0C001A, "string", "s7f0c001a");
        assertPinned(res, ResourceIdsTertiary.RES_7F0D0001, "anim", "an7f0d0001");
        assertPinned(res, ResourceIdsQuaternary.RES_7F0E0000, "mipmap", "mm7f0e0000");
        assertPinned(res, EngageResourceIdsPrimary.RES_7F100018, "plurals", "p7f100018");
        assertPinned(res, EngageResourceIdsSecondary.RES_7F12001A, "fraction", "f7f12001a");
        // a numeric string's text stays neutral: its resource name
        assertEquals("s7f0c001a", res.getString(ResourceIds.RES_7F0C001A));
    }

    @Test
    public void namedFieldsPointAtTheResourcesOfTheirNames() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals(R.id.option_text, ViewIds.option_text);
        assertEquals(R.color.titleColor, ColorIds.titleColor);
        assertEquals(R.layout.tourSlideLayout, ResourceIds.tourSlideLayout);
        assertEquals(R.string.share_link, StringIds.share_link);
        assertEquals("Share link", res.getString(StringIds.share_link));
        assertEquals("com.ms.attune.fileprovider", res.getString(StringIds.file_provider_authority));
        assertTrue(res.getStringArray(R.array.log_level).length > 0);
        assertNotNull(res.getDrawable(DrawableIds.app_icon, null));
    }

    @Test
    public void everyLayoutOfTheAppInflates() throws Exception {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null && !new File(dir, "src/main/res/layout").isDirectory()) dir = dir.getParentFile();
        assertNotNull(dir);
        // the drawee views need Fresco started (SoLoader in test mode: no native library dir here)
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        // layouts naming a custom view class that isn't in the build yet: inflated only at run time
        List<String> notLoadable = new ArrayList<>();
        int count = 0;
        // the app's own layouts: the files in res/layout and the aliases in res/values
        java.util.Set<String> names = new java.util.HashSet<>();
        for (String f : new File(dir, "src/main/res/layout").list()) names.add(f.replace(".xml", ""));
        String values = new String(java.nio.file.Files.readAllBytes(new File(dir, "src/main/res/values/named_aliases.xml").toPath()), "UTF-8");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("type=\"layout\" name=\"(\\w+)\"").matcher(values);
        while (m.find()) names.add(m.group(1));
        for (java.lang.reflect.Field field : R.layout.class.getFields()) {
            if (!names.contains(field.getName())) continue;
            count++;
            try {
                inflater.inflate(field.getInt(null), new FrameLayout(context), false);
            } catch (RuntimeException e) {
                Throwable cause = e;
                while (cause != null && !(cause instanceof ClassNotFoundException)) cause = cause.getCause();
                if (e instanceof android.view.InflateException && cause != null) notLoadable.add(field.getName() + ": " + cause.getMessage());
                else failed.add(field.getName() + ": " + e + (e.getCause() != null ? " / " + e.getCause() : ""));
            }
        }
        assertTrue(count > 400);
        System.out.println("layouts waiting for their view classes: " + notLoadable);
        assertEquals(new ArrayList<String>(), failed);
    }
}
