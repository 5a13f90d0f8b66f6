package ru.ralrira.spudidraw.images;

import android.content.Context;
import android.content.res.Resources;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.ralrira.spudidraw.R;

public class TemplateRepository {

    /**
     * Each pair is (localized caption, asset URI); the order of addTemplate calls is the list
     * order.
     */
    private List<Pair<String, String>> templates;
    private List<Pair<String, String>> memes;
    /**
     * Used to turn caption resource ids into strings while the lists are built.
     */
    private Resources resources;

    public TemplateRepository(Context context){
        resources = context.getResources();
        templates = new ArrayList<>();
        memes = new ArrayList<>();

        addBaseTemplates(templates);
        addMemeTemplates(memes);
    }

    private List<Pair<String, String>> addBaseTemplates(List<Pair<String, String>> collection) {
        addTemplate(collection, R.string.empty, "tmpl_empty.png");
        addTemplate(collection, R.string.template_1, "tmpl_full.png");
        return collection;
    }

    private List<Pair<String, String>> addTemplate(List<Pair<String, String>> collection, int captionId, String resName) {
        String path = "file:///android_asset/" + resName;
        collection.add(new Pair<>(resources.getString(captionId), path));
        return collection;
    }

    private List<Pair<String, String>> addMemeTemplates(List<Pair<String, String>> collection) {
        addTemplate(collection, R.string.spudi_1, "tmpl_spudi_full.png");
        addTemplate(collection, R.string.spudi_2, "spudi_2.png");
        addTemplate(collection, R.string.dolan_1, "dolan_1.png");
        addTemplate(collection, R.string.dolan_2, "dolan_2.png");
        addTemplate(collection, R.string.slonderman, "slonderman.png");
        addTemplate(collection, R.string.bogs_binny, "bogs_binny.png");
        addTemplate(collection, R.string.gooby, "gooby.png");
        addTemplate(collection, R.string.prudo, "prudo.png");
        addTemplate(collection, R.string.dafty, "dafty.png");
        addTemplate(collection, R.string.morky, "morky.png");
        addTemplate(collection, R.string.bitman_1, "tmpl_bitman_full.png");
        addTemplate(collection, R.string.venum, "venum.png");
        addTemplate(collection, R.string.korlik, "korlik.png");
        addTemplate(collection, R.string.aee, "aee.png");
        addTemplate(collection, R.string.svoa, "svoa.png");
        addTemplate(collection, R.string.vonny_1, "vonny_1.png");
        addTemplate(collection, R.string.vonny_2, "vonny_2.png");
        addTemplate(collection, R.string.potachok, "potachok.png");
        addTemplate(collection, R.string.pepe, "pepe.png");

        return collection;
    }

    /**
     * Builds a fresh list each call; the local name shadows the templates field, which is left
     * unchanged. Internal files come first, then external ones, so a name present in both places
     * appears twice. Every file is included regardless of extension; only a ".png" suffix is
     * stripped from the title.
     */
    public Collection<? extends Pair<String, String>> listCharacters(Context context) {
        List<Pair<String, String>> templates = new ArrayList<>();

        File charsDir = ImageStorage.internalSubdir(context, "Characters");
        for (File file : charsDir.listFiles()) {
            String title = file.getName();
            // "hero.png" gets the title "hero", while "hero.jpg" keeps its full name.
            if (title.endsWith(".png")) {
                title = title.substring(0, title.length() - ".png".length());
            }
            // Values are absolute filesystem paths without a scheme, which loadBitmap routes to
            // its file decoder.
            templates.add(new Pair<>(title, file.getAbsolutePath()));
        }

        // The external directory is scanned only when ImageStorage reports external storage as
        // readable.
        if (ImageStorage.isExternalReadable()) {
            File charsDirX = ImageStorage.externalSubdir(context, "Characters");
            for (File file : charsDirX.listFiles()) {
                String title = file.getName();
                if (title.endsWith(".png")) {
                    title = title.substring(0, title.length() - ".png".length());
                }
                templates.add(new Pair<>(title, file.getAbsolutePath()));
            }
        }
        return templates;
    }

    public List<Pair<String, String>> getTemplates() {
        return templates;
    }

    public List<Pair<String, String>> getMemes() {
        return memes;
    }
}
