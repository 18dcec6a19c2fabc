/*
 * Builds the process-wide state once, when the application starts. onCreate sets up Fresco, reads
 * the bundled JSON definition, and then builds the theme, settings, player, metadata and module
 * services from its parts. The order of these steps matters, because Player takes the Settings and
 * ModuleRepository takes the DataService built just before it. Screens reach these public fields
 * by casting the application context, so they all share the same instances.
 */
package com.appyet.context;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.appyet.data.DataService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.appyet.manager.FeedManager;
import com.appyet.manager.ImageManager;
import com.appyet.manager.MenuManager;
import com.appyet.manager.Preferences;
import com.appyet.manager.Settings;
import com.appyet.manager.ThemeManager;
import com.appyet.metadata.Metadata;
import com.appyet.metadata.MetadataService;
import com.appyet.player.Player;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

import ads.AdManager;
import repository.ModuleRepository;
import util.ErrorLogger;

/**
 * The application: reads the app's definition (assets/app_definition.json) at start and holds
 * the managers and services the screens share.
 */
public class ApplicationContext extends Application {
    public ThemeManager themeManager;
    public Settings settings;
    public FeedManager feedManager = new FeedManager();
    public MenuManager menuManager = new MenuManager();
    public Metadata metadata;
    public DataService dataService;
    public MetadataService metadataService;
    public AdManager adManager = new AdManager();
    public Player player;
    public ModuleRepository forumManager;
    public Preferences preferences;
    public ImageManager imageManager = new ImageManager();

    @Override
    public void onCreate() {
        super.onCreate();
        // Java memory and the Java transcoder: Fresco's native code is not needed.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build(), null, false);
        // readDefinition never throws. On any failure it returns an empty object, and every
        // constructor below copes with missing keys, so the app then starts with no modules and
        // the default theme.
        JSONObject definition = readDefinition();
        this.themeManager = new ThemeManager(definition.optJSONObject("Theme"));
        this.settings = new Settings(this);
        // Settings must exist before this line, because Player reads the speed settings from it.
        this.player = new Player(this.settings);
        this.metadata = new Metadata(definition);
        this.dataService = new DataService(definition.optJSONArray("Modules"));
        // Receives the same "Modules" array as DataService but keeps it raw, for lookups by guid.
        this.metadataService = new MetadataService(definition.optJSONArray("Modules"));
        // Needs the dataService built two lines above.
        this.forumManager = new ModuleRepository(this.dataService);
        this.preferences = new Preferences(this);
    }

    private JSONObject readDefinition() {
        try (InputStream in = getAssets().open("app_definition.json"); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter matches only the start of input, so next() returns the whole
            // file as one token. An empty file makes next() throw, and the catch turns that into
            // an empty object.
            return new JSONObject(scanner.useDelimiter("\\A").next());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return new JSONObject();
        }
    }

    /** The screens open forum screens from this context, outside an activity: in a new task. */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public boolean isRtl() {
        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public boolean hasTabs() {
        // False when the definition has no HasTabs key.
        return this.metadata.HasTabs;
    }
}
