/*
 * Keeps the folders that sit beside an album file and moves that album's media and XML in and out
 * of them. An instance works out the album's folder and its subfolders (_tmp, objects, Navigation,
 * portraits, Backgrounds) the first time each is asked for, creates them, and caches the paths
 * until reset. Static methods read album files, either as a zip whose first entry is the XML or as
 * plain XML, and write them back with JDOM. Instance methods copy media between albums when pages
 * or items move, giving files unique names and rewriting item attributes to match. For compiling,
 * compressProject packs the XML and the background, navigation and object files into one zip. The
 * compile state is static and shared: compileDialog, taskRunner, cancelled, writtenEntries and the
 * counters, with compileProject setting the dialog that writeObjectFiles and copyMediaFrom report
 * status to.
 */
package com.gallarel.model;

import com.gallarel.editor2.PageCanvas;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.Registry;
import com.gallarel.framework.ui.FrameworkCleanup;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;
import com.gallarel.util.AppUtil;
import com.gallarel.util.Preferences2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Bound to one album for its whole life, and every path it returns is derived from that album's
 * file location.
 */
public final class ProjectFiles {

    /**
     * The album whose getFilePath decides every folder below; the constructor stores it and
     * nothing reassigns it.
     */
    private Album project;
    /**
     * Each folder path below is null until its getter first runs, then holds an absolute path;
     * reset puts them all back to null so the next call re-derives them from the album file.
     */
    private String baseDir;
    private String tempDir;
    private String objectsDir;
    private String navigationDir;
    private String portraitsDir;
    private String backgroundsDir;
    /**
     * Shared by all albums. It maps an original file name to the text "display,hires" built by
     * putAlias, which importItemMedia splits apart. It stays null until the first putAlias.
     */
    private static Hashtable aliases;

    /** Creates a new instance of ProjectFiles */
    public ProjectFiles(Album project) {
        this.project = project;
    }

    /**
     * Climbs parent links until it reaches an Album or a node with no parent. The page must not be
     * null, and if the top node is not an Album the cast throws ClassCastException.
     */
    public static Album findProject(Page page) {
        while (!(page instanceof Album) && page.getParent() != null) 
            page = page.getParent();
        return (Album) page;
    }

    /**
     * Empties the temp folder but leaves the folder itself. getTempDir creates the folder when it
     * is missing, so listFiles returns null only on an I/O error, which the check below covers.
     */
    public final void clearTempDir() {
        File file = new File(getTempDir());
        File[] files = file.listFiles();

        if (files != null) {
            for (int i=0;i<files.length;i++) {
                // A subfolder is first emptied by FileUtils.deleteDirectory and then removed by
                // the delete on the next line; plain files are removed by that delete alone, and
                // failed deletes are ignored.
                if (files[i].isDirectory()) FileUtils.deleteDirectory(files[i]);
                files[i].delete();
            }
        }
    }

    public final void removeAllUnusedObjects() {
        // Passing no clipboard list keeps only the files that the album itself references.
        removeUnusedObjects((ArrayList) null);
    }

    /**
     * Builds a keep list from the album's collectFileNames plus the files of items held on the
     * clipboard, then deletes from the objects folder every file whose lower-cased name is missing
     * from that list. The match is exact, so Photo.JPG survives only when the list holds
     * photo.jpg.
     */
    public final void removeUnusedObjects(ArrayList clipboardItems) {

        List list = new ArrayList();
        project.collectFileNames(list);

        if (clipboardItems != null) {
            for (int i=0;i<clipboardItems.size();i++) {
                Item item = (Item) clipboardItems.get(i);
                String file = item.getAttribute("fileName");
                if (file != null && !file.contentEquals("")) list.add(file);
                // Image objects also have a separate display file, and it must be kept next to the
                // main one.
                if (item instanceof ImageObject) {
                    file = item.getAttribute("displayFile");
                    if (file != null && !file.contentEquals("")) list.add(file);
                }
            }
        }

        File folder = new File(getObjectsDir());
        File[] files = folder.listFiles();
        
        for (int i=0;i<files.length;i++) {
            if (list.indexOf(files[i].getName().toLowerCase()) == -1) {
                files[i].delete();
            }
        }
    }

    /**
     * The album's folder is the parent of its file. mkdir creates only that last level, and only
     * when it is missing. The path is cached, so later calls skip the disk.
     */
    public final String getBaseDir() {
        if (baseDir == null) {
            File project = new File(this.project.getFilePath());
            File f = project.getParentFile();
            f.mkdir();
            baseDir = f.getAbsolutePath();
        }

        return baseDir;
    }

    /** Forgets the folder names so they are worked out again from the album file. */
    public final void reset() {
        baseDir = null;
        tempDir = null;
        objectsDir = null;
        navigationDir = null;
        portraitsDir = null;
        backgroundsDir = null;
    }

    /** True when the album folder is there. */
    public final boolean exists() {
        return isBaseDirAvailable();
    }

    /** Ends work on the album: empties the temp folder. */
    public final void close() {
        // Checking first keeps getTempDir from recreating the folders of an album whose folder has
        // gone.
        if (isBaseDirAvailable()) clearTempDir();
    }

    /** Removes the album's temp folder. */
    public final void delete() {
        // Returns early so a missing album folder is not recreated just to delete it. Clearing
        // tempDir makes the next getTempDir create the folder again.
        if (!isBaseDirAvailable()) return;
        File temp = new File(getTempDir());
        FileUtils.deleteDirectory(temp);
        temp.delete();
        tempDir = null;
    }

    /** The folder page images are read from (PageCanvas): the objects folder. */
    public final String getBasePath() {
        return getObjectsDir();
    }

    /** The album's folder (the one its file is in). */
    public final String getPath() {
        return getBaseDir();
    }

    /** The folder of the album's pictures and page images. */
    public final String getDirectory() {
        return getObjectsDir();
    }

    public final String getProjectDir() {
        // The same folder is also returned by getBasePath and getDirectory.
        return getObjectsDir();
    }

    /** The folder of files changed since the last save. */
    public final String getWorkingDir() {
        return getTempDir();
    }

    /** Number of pages counted by countPages. */
    public static int pageCount = 0;

    /** Adds the number of pages (of enabled sections) below the node to pageCount. */
    public static void countPages(Page container) {
        // Recursion stops at each Page2, which counts as one page and whose children are not
        // visited. A non-page node that is disabled is skipped together with everything below it.
        // For example, a category holding two Page2 nodes and a disabled category of three adds 2.
        // pageCount is never zeroed here.
        for (Iterator i = container.children.iterator(); i.hasNext();) {
            Page child = (Page) i.next();
            if (child instanceof Page2) pageCount++;
            else if (child.isEnabled()) countPages(child);
        }
    }

    /** Gives the files of a copied object their own copies, so the copy can change without the original. */
    public final void copyObjectFiles(Item item, Album source) {
        // Groups go to the GroupObject overload, which recurses into every member.
        if (item instanceof GroupObject) {
            copyObjectFiles((GroupObject) item, source);
            return;
        }
        // Each of these attributes may name a file in the source album. Each one that names a file
        // found there gets its own copy.
        String[] keys = { "fileName", "hiresFileName", "textImageFile" };
        for (int k = 0; k < keys.length; k++) {
            String name = item.getAttribute(keys[k]);
            if (name == null || name.length() == 0) continue;
            File from;
            // The main file of a text object that is still dirty has not been moved out of the
            // source's temp folder yet, so it is read from there.
            if (k == 0 && item instanceof TextObject && item.isDirty())
                from = new File(source.projectFiles.getTempDir(), name);
            else
                from = new File(source.projectFiles.getObjectsDir(), name);
            // Skips names whose file is absent or that resolve outside their folder, for example
            // through "..", leaving that attribute unchanged.
            if (!from.exists() || !isInside(from.getParent(), name)) continue;
            // The copy gets a fresh unique name in this album's objects folder with the same
            // extension, so the copy and the original never share a file, even within one album.
            File to = new File(FileUtils.uniqueFilePath(getObjectsDir(), FileUtils.getExtension(name)));
            FileUtils.copyFile(from, to);
            item.setAttribute(keys[k], to.getName());
        }
        // The text object's file now lives in an objects folder, so the dirty mark that pointed
        // lookups at the temp folder no longer applies.
        if (item instanceof TextObject) item.setDirty(false);
    }

    public final void copyObjectFiles(GroupObject group, Album source) {
        for (Iterator i = group.children.iterator(); i.hasNext();)
            copyObjectFiles((Item) i.next(), source);
    }

    /** Copies the media of a page of another album (a theme) into this album. */
    public final void importPage(Page2 page, Album source) {
        importMedia(page, source);
    }

    /** Writes a page to a template file. */
    public static void saveTemplate(Page2 page, File file) {
        savePage(page, file);
    }

    /** Reads an album or theme file, zipped like an album file or plain XML. */
    public static Album loadAlbum(File file) {
        // Tries the zipped format first. Any failure, not only a format error, falls back to
        // parsing the whole file as plain XML. If that also fails, the second error is thrown and
        // the first is lost.
        try {
            return loadProject(file);
        }
        catch (Throwable t) {
            try {
                SAXBuilder builder = new SAXBuilder();
                Document doc = builder.build(file);
                return Album.fromElement(doc.getRootElement(), file);
            }
            catch (Throwable t2) {
                throw sneakyThrow(t2);
            }
        }
    }

    /**
     * Once baseDir is cached the answer is true without checking the disk, so a folder removed
     * after that is still reported as present.
     */
    public final boolean isBaseDirAvailable() {
        boolean result = true;

        if (baseDir == null) {
            File project = new File(this.project.getFilePath());
            File f = project.getParentFile();
            if (!f.exists() || !f.isDirectory()) result = false;
        }

        return result;
    }

    public final String getTempDir() {
        // The first call creates the folder through getSubDir, and later calls return the cached
        // path.
        if (tempDir == null) 
            tempDir = getSubDir( "_tmp");
        return tempDir;
    }

    public final String getObjectsDir() {
        if (objectsDir == null) 
            objectsDir = getSubDir( "objects");
        return objectsDir;
    }

    public final String getNavigationDir() {
        if (navigationDir == null) 
            navigationDir = getSubDir( "Navigation");
        return navigationDir;
    }

    public final String getPortraitsDir() {
        if (portraitsDir == null) 
            portraitsDir = getSubDir( "portraits");
        return portraitsDir;
    }

    /**
     * The first call creates the album's Backgrounds folder. It also mirrors each category
     * subfolder of the shared backgrounds folder into it, when the shared folder exists, and makes
     * sure the user subfolder exists. Later calls return the cached path without syncing again, so
     * a category added afterwards appears only after reset.
     */
    public final String getBackgroundsDir() {
        if (backgroundsDir == null) {
            backgroundsDir = getSubDir( "Backgrounds");

            File backgroundsBase = new File(Messages.getString("ComponentsDir") + File.separatorChar + Messages.getString("BackgroundDir"));
            if (backgroundsBase.exists() && backgroundsBase.isDirectory()) {
                File[] files = backgroundsBase.listFiles();
                // the default backgrounds directory exists. Create any missing category subdirectories
                for (int i=0;i<files.length;i++) {
                    if (files[i].isDirectory()) {
                        String directoryName = files[i].getName();
                        File createDir = new File(backgroundsDir + File.separatorChar + directoryName);
                        if (!createDir.exists()) createDir.mkdir();
                    }
                }
            }

            File userBackgroundDir = new File(backgroundsDir, Messages.getString("UserBkgndDir"));
            if (!userBackgroundDir.exists()) userBackgroundDir.mkdir();
        }

        return backgroundsDir;
    }

    /**
     * Creates the subfolder inside the album folder, which getBaseDir has just ensured, so a
     * single mkdir level is enough. mkdir quietly does nothing when the folder already exists.
     */
    private String getSubDir(String dirName) {
        String baseDir = this.getBaseDir();

        File baseFile = new File(baseDir, dirName);
        baseFile.mkdir();
        return baseFile.getAbsolutePath();
    }

    /**
     * A folder counts as an album folder when it holds an entry named after the folder followed by
     * one of the whitespace-separated extensions from the messages. For a folder named Trip it
     * checks Trip plus each extension in turn and stops at the first that exists.
     */
    public static boolean containsProjectFile(File thisDir) {
        boolean result = false;

        if (thisDir.isDirectory()) {
            String supportedTypes = Messages.getString("supported.project_ext");
            String [] types = supportedTypes.split("\\s");
            for (String type : types) {
                String fileName = thisDir.getName() + type;
                File projectFile = new File(thisDir, fileName);
                if (projectFile.exists()) { 
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Uses the same naming rule as containsProjectFile, but accepts only a regular file and
     * returns it, or null when none matches. It does not check that thisDir is a folder.
     */
    public static File findProjectFile(File thisDir) {
        File result = null;

        String supportedTypes = Messages.getString("supported.project_ext");
        String [] types = supportedTypes.split("\\s");
        for (String type : types) {
            File projectFile = new File(thisDir, thisDir.getName() + type);
            if (projectFile.exists() && projectFile.isFile()) { 
                result = projectFile;
                break;
            }
        }

        return result;
    }

    /**
     * Builds an album in memory holding one category, with both the album and the category marked.
     * Its ProjectFiles exists, but the album has no file path yet, so the folder getters cannot be
     * used until one is set.
     */
    public static Album createScrapbook() {

        Album album = new Album();
        album.setProjectFiles(new ProjectFiles(album));

        album.setName("Scrapbook Album");
        album.setScrapbook(true);
        album.setType("scrapbook");
        album.setAttribute("version", Messages.getString("BuilderVersion"));
        album.setMarked(true);

        Category category = new Category("Pages", album, true);
        category.setMarked(true);

        album.addChild(category);

        return album;
    }

    /**
     * Parses only the first zip entry, whatever its name. The stream is closed as soon as parsing
     * ends and again in finally. Checked exceptions go out through sneakyThrow unchanged, so a
     * non-zip file surfaces as the caller's failure, which loadAlbum relies on.
     */
    public static Album loadProject(File file) throws JDOMException, IOException {
        SAXBuilder builder = new SAXBuilder();
        ZipInputStream source = null;
        Album result = null;

        try {
            source = new ZipInputStream(new FileInputStream(file));
            source.getNextEntry();
            Document doc = builder.build(source);
            source.close();    // done with it, close the streams
            result = com.gallarel.model.Album.fromElement(doc.getRootElement(), file);
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
        finally {
            if (source != null) try { source.close(); } catch (IOException e) { }
        }

        return result;
    }

    /**
     * Looks only at the first category and its first page. The objects folder is found next to the
     * album file rather than through a ProjectFiles. The result is null when the page has no
     * pageimage, the folder is missing, or the name resolves outside it. The file's own existence
     * is not checked.
     */
    public static File getFirstPageImage(File file) {
        SAXBuilder builder = new SAXBuilder();
        ZipInputStream source = null;
        Element root = null;
        File result = null;

        try {
            source = new ZipInputStream(new FileInputStream(file));
            source.getNextEntry();
            Document doc = builder.build(source);
            source.close();    // done with it, close the streams
            root = doc.getRootElement();
            Element category = root.getChild("category");
            if (category != null) {
                // find the first page
                Element page = category.getChild("page");
                if (page != null) {
                    String imageFileName = page.getChildText("pageimage");
                    File objectsDir = new File(file.getParentFile(), "objects");
                    if (imageFileName != null && objectsDir.exists() && isInside(objectsDir.getPath(), imageFileName)) {
                        result = new File(objectsDir, imageFileName);
                    }
                }
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
        finally {
            if (source != null) try { source.close(); } catch (IOException e) { }
        }

        return result;
    }

    /**
     * Yields one file per page of the first category whose pageimage name resolves inside the
     * objects folder. Pages without one are skipped, so the array can be shorter than
     * getPageCount.
     */
    public static File[] getPageImages(File file) {
        SAXBuilder builder = new SAXBuilder();
        ZipInputStream source = null;
        Element root = null;

        try {
            source = new ZipInputStream(new FileInputStream(file));
            source.getNextEntry();
            Document doc = builder.build(source);
            source.close();    // done with it, close the streams
            root = doc.getRootElement();
            Element category = root.getChild("category");
            List list = new ArrayList();
            if (category != null) {
                // find the pages
                List pages = category.getChildren("page");
                if (pages != null && pages.size() > 0) {
                    Element[] pageArray = (Element[]) pages.toArray(new Element[pages.size()]);
                    for (Element page:pageArray) {
                        String imageFileName = page.getChildText("pageimage");
                        File objectsDir = new File(file.getParentFile(), "objects");
                        if (imageFileName != null && objectsDir.exists() && isInside(objectsDir.getPath(), imageFileName)) {
                            list.add(new File(objectsDir, imageFileName));
                        }
                    }
                }
            }

            File[] result = (File[]) list.toArray(new File[list.size()]);
            return result;
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
        finally {
            if (source != null) try { source.close(); } catch (IOException e) { }
        }
    }

    /**
     * Counts the page elements of the first category only. Pages under later categories are not
     * included, and an album with no category gives 0.
     */
    public static int getPageCount(File file) throws JDOMException, IOException {
        SAXBuilder builder = new SAXBuilder();
        ZipInputStream	source = null;
        Element root = null;
        int result = 0;

        try {
            source = new ZipInputStream(new FileInputStream(file));
            source.getNextEntry();
            Document doc = builder.build(source);
            source.close();    // done with it, close the streams
            root = doc.getRootElement();
            Element category = root.getChild("category");
            if (category != null) {
                List list = category.getChildren("page");
                result = list.size();
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
        finally {
            if (source != null) try { source.close(); } catch (IOException e) { }
        }

        return result;
    }


    /**
     * Turns a page index that counts only Page2 children into a position in the full children
     * list. With children [Category, Page2, Page2] and pageIndex 1, the counter reaches 1 at i =
     * 2, so the result is 2. The result is -1 when there are fewer pages. The loop stops at the
     * first match.
     */
    public static int indexOfPage(Page page, int pageIndex) {
        Page category = page;
        List children = category.children;
        int result = -1;
        int counter = 0;
        
        for (int i=0;i<children.size() && result < 0;i++) {
            Object child = children.get(i);
            if (child instanceof Page2) {
                if (counter == pageIndex) result = i;
                counter++;
            }
        }

        return result;
    }

    /**
     * Writes a zip with one entry, named after the target file with its extension replaced by
     * ".xml". loadProject reads back whatever the first entry is.
     */
    public static void saveProject(Album project, File file, boolean duplicateMode) {
        Document document = null;
        ZipOutputStream out = null;

        try {
            out = new ZipOutputStream(new FileOutputStream(file));
            String zipName = FileUtils.removeExtension(file.getName()) + ".xml";
            ZipEntry entry = new ZipEntry(zipName);
            out.putNextEntry(entry);

            Element root = project.toElement(duplicateMode);
            
            // cancelled is read after toElement has built the tree. When it is set, nothing is
            // written and the zip is closed with an empty entry.
            if (!cancelled) {
                document = new Document(root);
                // Two-space indentation with new lines, the same layout savePlain and savePage
                // use.
                XMLOutputter outputter = new XMLOutputter("  ", true);
                outputter.output(document, out);
            }
            out.close();
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
        finally {
            if (out != null) try { out.close(); } catch (IOException e) { }
        }
    }

    /** Writes the album XML unzipped to the file (the compiled album's XML). */
    static void savePlain(Album project, File file) {
        // The stream is closed in the inner finally even when writing fails, and the failure is
        // then rethrown unchanged.
        try {
            FileOutputStream fout = new FileOutputStream(file);
            try {
                Document document = new Document(project.toElement(false));
                XMLOutputter outputter = new XMLOutputter("  ", true);
                outputter.output(document, fout);
            }
            finally {
                fout.close();
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Uses the same stream handling as savePlain, but writes one page's element tree instead of
     * the album's.
     */
    public static void savePage(Page2 page, File file) {
        Document document = null;

        try {
            FileOutputStream fout = new FileOutputStream(file);
            try {
                Element root = page.toElement(false);
                document = new Document(root);
                XMLOutputter outputter = new XMLOutputter("  ", true);
                outputter.output(document, fout);
            }
            finally {
                fout.close();
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * On Windows the base is the special "Personal" folder. Elsewhere the Registry is asked for a
     * folder path with a fixed key, and the user folder named in the messages is used when that
     * gives null. In either case the projects subfolder is created when missing, with a single
     * mkdir, and its absolute path is returned.
     */
    public static String getProjectsDir() {
        String folderPath;
        File result;

        if (AppUtil.isWindows()) {
            folderPath = Preferences2.getSpecialFolder("Personal");
            result = new File(folderPath);
        }
        else {
            int key = 0x646F6373;
            folderPath = Registry.getFolderPath(key);
            if (folderPath == null) {
                folderPath = Preferences2.getUserFolder(Messages.getString("MacDocFolderName"));
                result = new File(folderPath);
            }
            else {
                result = new File(folderPath);
            }
        }

        File projectsFolder = new File(result, Messages.getString("ProjectsDir"));
        if (!projectsFolder.exists()) projectsFolder.mkdir();
        return projectsFolder.getAbsolutePath();
    }

    /**
     * Copies the media of one page from the source album's objects folder into this album under
     * new unique names, and rewrites the page and item attributes to match. Only the page's own
     * items and groups are handled; its child pages are not visited.
     */
    public final void importMedia(Page page, Album project) {
        // copy all media of the page from the source project's objects dir into this project
        String tempDirName = project.projectFiles.getObjectsDir();

        List list = page.items;
        for (Iterator it = list.iterator();it.hasNext();) {
            Item item = (Item) it.next();
            // importItemMedia also runs on the group itself, and importGroupMedia then takes its
            // members.
            this.importItemMedia(item, project);
            if (item instanceof GroupObject) { 
                this.importGroupMedia((GroupObject) item, project);
            }
        }

        String fileName = page.getAttribute("backgroundSound");
        // The background sound and narration files each get a unique, normalized name here, so the
        // copy cannot overwrite a file this album already has.
        if (fileName != null && !fileName.contentEquals("") && isInside(tempDirName, fileName)) {
            File currentFile = new File(tempDirName, fileName);
            File newFile = new File(FileUtils.uniqueFilePath(this.getObjectsDir(), FileUtils.normalizeFileName(fileName)));
            FileUtils.copyFile(currentFile, newFile);
            page.setAttribute("backgroundSound", newFile.getName());
        }

        fileName = page.getAttribute("pageNarration");
        if (fileName != null && !fileName.contentEquals("") && isInside(tempDirName, fileName)) {
            File currentFile = new File(tempDirName, fileName);
            File newFile = new File(FileUtils.uniqueFilePath(this.getObjectsDir(), FileUtils.normalizeFileName(fileName)));
            FileUtils.copyFile(currentFile, newFile);
            page.setAttribute("pageNarration", newFile.getName());
        }

        // When the page reports no page image, a leftover pageimage attribute is dropped so it
        // does not point into the source album.
        if (!page.hasPageImage()) {
            page.removeAttribute("pageimage");
        }
        else {
            fileName = page.getAttribute("pageimage");
            if (fileName != null && isInside(tempDirName, fileName)) {
                File currentFile = new File(tempDirName, fileName);
                File newFile = new File(FileUtils.uniqueFilePath(this.getObjectsDir(), FileUtils.normalizeFileName(fileName)));
                FileUtils.copyFile(currentFile, newFile);
                page.setAttribute("pageimage", newFile.getName());
            }
        }
    }

    /**
     * Copies one item's file from the source album into this album. Image, embellishment and
     * background items reuse a same-named file here when its size matches. Other items always get
     * a fresh unique name. Attributes are rewritten to the names that end up used.
     */
    public final void importItemMedia(Item item, Album project) {
        // copy the media of a non-group item into this project
        File originalFile;
        String fileName = item.getAttribute("fileName");
        // Nothing happens unless the item names a file that resolves inside the source's objects
        // folder. Otherwise the item is left as it is, including its textImageFile.
        if (fileName != null && isInside(project.projectFiles.getObjectsDir(), fileName)) {
            if (item instanceof TextObject && item.isDirty()) {
                originalFile = new File(project.projectFiles.getTempDir(), fileName);	// text object, get it from the temp folder
            }
            else {
                originalFile = new File(project.projectFiles.getObjectsDir(), fileName);	// object, get it from the media folder
            }


            // The unique target is worked out up front. It is used for items that are not images,
            // and for images when a same-named file here has a different size.
            File newFile = new File(FileUtils.uniqueFilePath(this.getObjectsDir(), FileUtils.normalizeFileName(fileName)));
            if (originalFile.exists()) {
                if ((item instanceof ImageObject) || (item instanceof EmbellishObject) || (item instanceof BackgroundObject)) {
                    // Waits for a loader that is still running, so the file is complete before it
                    // is measured or copied. An interrupt is swallowed and the copy goes on.
                    if (item instanceof ImageObject && ((ImageObject) item).imageLoader != null &&
                        ((ImageObject) item).imageLoader.isRunning()) {
                        try {
                            ((ImageObject) item).imageLoader.waitFor();
                        }
                        catch (InterruptedException ie) {
                        }
                    }

                    String hiresFileName = item.getAttribute("hiresFileName");
                    // A hires name that resolves outside the source folder is treated as if there
                    // were none.
                    if (hiresFileName != null && !isInside(project.projectFiles.getObjectsDir(), hiresFileName)) hiresFileName = null;
                    String originalNameRef = item.getAttribute("originalFile");
                    // For a background whose original file has an alias, the alias names files
                    // already in this album. If its display file exists here, the item points at
                    // those files and the method returns without copying and without clearing the
                    // dirty mark. For example, an alias of "bg.jpg,bg_hi.jpg" sets fileName to
                    // bg.jpg and hiresFileName to bg_hi.jpg.
                    if (item instanceof BackgroundObject && originalNameRef != null) {
                        String objectsNavRef = ProjectFiles.getAlias(originalNameRef);
                        if (objectsNavRef != null) {
                            // see if the renamed file exists in this album, if not copy it as before
                            String[] objectsNav = AppUtil.splitList(objectsNavRef);
                            File objectsDisplayFile = new File(this.getObjectsDir(), objectsNav[0]);
                            if (objectsDisplayFile.exists()) {
                                // use the objects file found in the album
                                item.setAttribute("fileName", objectsNav[0]);
                                item.setAttribute("hiresFileName", objectsNav[1]);
                                return;
                            }
                        }
                    }

                    // reuse this project's file of the same name unless it exists with a different size
                    File ourDisplayFile = new File(this.getObjectsDir(), fileName);
                    // A same-named file of equal length is taken to be the same picture and
                    // reused. A different length switches to the unique new name. For example,
                    // 120000 bytes here against 95000 bytes in the source leads to a copy under a
                    // new name.
                    if (ourDisplayFile.exists() && ourDisplayFile.length() != originalFile.length()) {
                        ourDisplayFile = newFile;
                    }

                    File originalHiresFile = null;
                    File ourHiresFile = null;
                    if (hiresFileName != null) {
                        originalHiresFile = new File(project.projectFiles.getObjectsDir(), hiresFileName);
                        File newHiresFile = new File(FileUtils.uniqueFilePath(this.getObjectsDir(), FileUtils.normalizeFileName(hiresFileName)));
                        ourHiresFile = new File(this.getObjectsDir(), hiresFileName);
                        // The hires file follows the same rule as the display file.
                        if (ourHiresFile.exists() && ourHiresFile.length() != originalHiresFile.length()) {
                            ourHiresFile = newHiresFile;
                        }
                    }

                    // Copies only when the chosen target is missing, so a reused file keeps its
                    // name and the attribute stays as it is.
                    if (!ourDisplayFile.exists()) {
                        // if matching file does not exist copy the file to our display dir
                        FileUtils.copyFile(originalFile, ourDisplayFile);
                        item.setAttribute("fileName", ourDisplayFile.getName());
                    }

                    if (hiresFileName != null) {
                        // if our display file exists but no hires version, copy in an override version anyhow
                        if (ourDisplayFile.exists() && !ourHiresFile.exists()) {
                            FileUtils.copyFile(originalHiresFile, ourHiresFile);
                            item.setAttribute("hiresFileName", ourHiresFile.getName());
                        }
                    }
                }
                else {
                    // Items that are not images always get their own copy under the unique name.
                    FileUtils.copyFile(originalFile, newFile);
                    item.setAttribute("fileName", newFile.getName());
                }
                // The file now sits in this album's objects folder, so a dirty text object no
                // longer needs its temp copy.
                item.setDirty(false);
            }

            if (item instanceof TextObject) {
                // Text objects also carry a rendered image, which always gets its own unique copy.
                fileName = item.getAttribute("textImageFile");
                if (fileName != null && isInside(project.projectFiles.getObjectsDir(), fileName)) {
                    originalFile = new File(project.projectFiles.getObjectsDir(), fileName);	// object, get it from the media folder
                    newFile = new File(FileUtils.uniqueFilePath(this.getObjectsDir(), FileUtils.normalizeFileName(fileName)));
                    FileUtils.copyFile(originalFile, newFile);
                    item.setAttribute("textImageFile", newFile.getName());
                }
            }
        }
    }

    public final void importGroupMedia(GroupObject group, Album project) {
        // copy the media of every item in the group into this project
        List list = group.children;
        // Iterates over an array snapshot of the members and recurses through nested groups at any
        // depth.
        Object[] children = list.toArray();
        for (int i=0;i<children.length;i++) {
            Item item = (Item) children[i];
            if (!(item instanceof GroupObject)) {
                this.importItemMedia(item, project);
            }
            else {
                this.importGroupMedia((GroupObject) item, project);
            }
        }
    }

    /** The album that holds the page. */
    public static Album getAlias(Page page) {
        return findProject(page);
    }

    public static String getAlias(String name) {
        String result = null;

        // Returns null when no alias was ever stored or the name has none.
        if (aliases != null) result = (String) aliases.get(name);
        return result;
    }

    /**
     * The first entry for a name wins, and later calls with the same name are ignored until
     * removeAlias. The value joins the two names with a comma. String concatenation turns a null
     * hires name into the text "null", so putAlias("a.jpg", "b.jpg", null) stores "b.jpg,null".
     */
    public static void putAlias(String originalName, String displayFileName, String hiresFileName) {
        if (aliases == null) {
            aliases = new Hashtable();
            aliases.put(originalName, displayFileName + "," + hiresFileName);
        } else if (!aliases.containsKey(originalName)) {
            aliases.put(originalName, displayFileName + "," + hiresFileName);
        }
    }

    public static void removeAlias(String originalName) {
        if (aliases != null) aliases.remove(originalName);
    }

    public static void clearAliases() {
        if (aliases != null) aliases.clear();
    }

    // compile stuff
    static boolean compiling = false;
    /**
     * Raised by countMarkedPages and never zeroed here, so callers reset it before counting.
     */
    public static int selectedPageCount;

    /**
     * A Page2 counts once when it is marked. Any other node descends only into its marked
     * children, and its own mark is not checked. A marked category under an unmarked one is
     * therefore never reached through that parent.
     */
    public static void countMarkedPages(Page container) {

        if (container instanceof Page2) { 
            if (container.isMarked()) {
                selectedPageCount++;
            }
        } else {
            for (Iterator iter = container.children.iterator();iter.hasNext();) {
                Page page = (Page) iter.next();
                if (page.isMarked()) countMarkedPages(page);
            }
        }
    }

    public static int pageTotal = 0;
    /** Copies the media of the page (and the pages below it) from the other album into this one. */
    public final void copyMediaFrom(Page page, Album source) {
        importMedia(page, source);
    }

    /**
     * Copies a page's media for the compiled output under the same file names, with no renaming,
     * then recurses into child pages. Image, background, embellishment and text items are skipped.
     * For Page2 nodes it reports progress through compileDialog, so it relies on compileProject
     * having set that dialog.
     */
    public final void copyMediaFrom(Page page, ProjectFiles sourceFiles) {
        String sourceDir = sourceFiles.getObjectsDir();
        String destDir = this.getObjectsDir();

        // pages may have a pageimage, a background sound, page narration, a first play video and other items
        if (page instanceof Page2) { // actually a page
            compileDialog.setStatus(AppUtil.format(Messages.getString("CompileCopyMsg"), page.getTitle()));
            String fileName = page.getAttribute("pageimage");
            // The page image is copied only for real pages, while the sound, narration and
            // first-play video further down are checked on every node.
            if (fileName != null && isInside(sourceDir, fileName)) {
                File sourceFile = new File(sourceDir, fileName);
                File destFile = new File(destDir, fileName);
                FileUtils.copyFile(sourceFile, destFile);
            }
        }

        // page background sound
        String fileName = page.getAttribute("backgroundSound");
        if (fileName != null && !fileName.contentEquals("") && isInside(sourceDir, fileName)) {
            File sourceFile = new File(sourceDir, fileName);
            File destFile = new File(destDir, fileName);
            FileUtils.copyFile(sourceFile, destFile);
        }

            // page audio narration
            fileName = page.getAttribute("pageNarration");
            if (fileName != null && !fileName.contentEquals("") && isInside(sourceDir, fileName)) {
                File sourceFile = new File(sourceDir, fileName);
                File destFile = new File(destDir, fileName);
                FileUtils.copyFile(sourceFile, destFile);
            }

            // page first play full media object
            if (page.getFlag("firstVideo")) { 
                fileName = page.getAttribute("firstPlayFilename");
                if (fileName != null && !fileName.contentEquals("") && isInside(sourceDir, fileName)) {
                    File sourceFile = new File(sourceDir, fileName);
                    File destFile = new File(destDir, fileName);
                    FileUtils.copyFile(sourceFile, destFile);
                }
            }

            Iterator it = page.items.iterator();
            while (it.hasNext()) {
                Item item = (Item) it.next();
                // Groups go through copyGroupMedia, which applies the same skip rules at every
                // depth.
                if (item instanceof GroupObject) {
                    this.copyGroupMedia((GroupObject) item, sourceDir, destDir);
                }
                else {
                    fileName = item.getAttribute("fileName");
                    if (fileName != null && !(item instanceof TextObject) && isInside(sourceDir, fileName)) {
                        // embellishments, backgrounds and images are skipped
                        if (!(item instanceof ImageObject) && !(item instanceof BackgroundObject) && !(item instanceof EmbellishObject)) {
                            File sourceFile = new File(sourceDir, fileName);
                            File destFile = new File(destDir, fileName);
                            FileUtils.copyFile(sourceFile, destFile);
                        } 
                    }
                }
            }

            it = page.children.iterator();
            while (it.hasNext()) {
                Page childPage = (Page) it.next();
                this.copyMediaFrom(childPage, sourceFiles);
            }
        }

    /**
     * Applies the same rules as the item loop in copyMediaFrom, recursing through nested groups
     * over an array snapshot of the members.
     */
    private void copyGroupMedia(GroupObject group, String sourceDir, String destDir) {
        List list = group.children;
        Object[] children = list.toArray();
        for (int i=0;i<children.length;i++) {
            Item item = (Item) children[i];
            if (item instanceof GroupObject) {
                this.copyGroupMedia((GroupObject) item, sourceDir, destDir);
            }
            else {
                String fileName = item.getAttribute("fileName");
                if (fileName != null && !(item instanceof TextObject) && isInside(sourceDir, fileName)) {
                    // embellishments, backgrounds and images are skipped
                    if (!(item instanceof ImageObject) && !(item instanceof BackgroundObject) && !(item instanceof EmbellishObject)) {
                        File sourceFile = new File(sourceDir, fileName);
                        File destFile = new File(destDir, fileName);
                        FileUtils.copyFile(sourceFile, destFile);
                    }
                }
            }
        }
    }

        /**
         * Builds a zip, named by a messages key, next to the XML file. Its entries come in this
         * order: the XML, the user backgrounds, the navigation files, then the object files walked
         * from the album down. Entry names are joined with File.separator. On any exception it
         * reports the error, closes both streams, deletes the partial zip and returns null.
         */
        static File compressProject(Album project, ProjectFiles projectDir, File xmlFile) {
            FileInputStream	in = null;
            ZipOutputStream	out = null;
            File outFile = null;

            try {
                outFile = new File(xmlFile.getParentFile(), Messages.getString("compZipName"));
                // writtenEntries is shared and static. Clearing it makes the duplicate check in
                // writeObjectFiles cover only this archive.
                writtenEntries.clear();
                in = new FileInputStream(xmlFile);
                out = new ZipOutputStream(new FileOutputStream(outFile));
// Save project XML document -----------------------------------------------------------
                String	zipName = "mvresource" + File.separator + "memview" + File.separator + xmlFile.getName();
                out.putNextEntry(new ZipEntry(zipName));
                copyStream(in, out);

// copy the background files 
                ProjectFiles.writeBackgroundFiles(projectDir, out);
// Navigation files --------------------------------------------------------------------  
                ProjectFiles.writeNavigationFiles(projectDir, out);
// Copy object files from objectsDir ---------------------------------------------------   
                ProjectFiles.writeObjectFiles(project, projectDir, out);
                // Closes the entry still open from the last write before the archive is finished.
                out.closeEntry();

                out.close();
                in.close();
            }
            catch (Exception e) {
                if (e instanceof IOException) {
                    ErrorReporter.report(e, "Missing project file.");
                }
                else {
                    ErrorReporter.report(e);
                }

                if (in != null) try { in.close(); } catch (IOException e2) { }
                if (out != null) try { out.close(); } catch (IOException e2) { }
                if (outFile != null && outFile.exists()) outFile.delete();
                outFile = null;
            }

// Return compressed zip file. null if unsuccessful
            return outFile;
   }

   /**
    * Adds every file of the album's Navigation folder whose name does not start with a dot, using
    * the folder's own file names. copyStream has already closed each input, so the later close
    * repeats it.
    */
   private static void writeNavigationFiles(ProjectFiles projectDir, ZipOutputStream out) throws IOException {
      String separator = File.separator;
      String base = "mvresource" + separator + "memview" + separator + "Navigation" + separator;
      File srcDir = new File(projectDir.getNavigationDir());
      File[] files = srcDir.listFiles();

      for ( int i=0; i < files.length; i++ ) {
         if  ( !files[i].getName().startsWith("."))  {
             FileInputStream in = new FileInputStream(files[i].getAbsolutePath());
             out.putNextEntry(new ZipEntry(base + files[i].getName()));
             copyStream(in, out);
             out.closeEntry();
             in.close();
         }
      }
   }

// user background files go here
   private static void writeBackgroundFiles(ProjectFiles projectDir, ZipOutputStream out) throws IOException {
      String separator = File.separator;
      String base = "mvresource" + separator + "memview" + separator + "Backgrounds" + separator + Messages.getString("UserBkgndDir") + separator;
      File srcDir = new File(projectDir.getBackgroundsDir(), Messages.getString("UserBkgndDir")    );
      File[] files = srcDir.listFiles(); 
      
      for ( int i=0; i < files.length; i++ ) {
         if  ( !files[i].getName().startsWith("."))  {
            FileInputStream in = new FileInputStream(files[i].getAbsolutePath());
            out.putNextEntry( new ZipEntry(base + files[i].getName()));
            copyStream(in, out);
            out.closeEntry();
            in.close();
         }
      } 
   }
    
// Copy all objects (media) of the container and its children into the archive.

   private static void writeObjectFiles(Page container, ProjectFiles projectDir, ZipOutputStream out) throws IOException {
      String separator = File.separator;
      String base = "mvresource" + separator + "memview" + separator + "objects" + separator;
      String fileName;

      if (container instanceof Page2) {
        // Progress is reported only for real pages, and it needs compileDialog to be set by
        // compileProject.
        compileDialog.setStatus(AppUtil.format(Messages.getString("CompileCopyMsg"), container.getTitle()));
      }

      // page background sound. Not required.
      fileName = container.getAttribute("backgroundSound");
      if (fileName != null && !fileName.contentEquals("") && isInside(projectDir.getObjectsDir(), fileName) && writtenEntries.add(base + fileName)) {
            String dirName = projectDir.getObjectsDir();
            FileInputStream in = new FileInputStream(dirName + separator + fileName);
            out.putNextEntry(new ZipEntry(base + fileName));
            copyStream(in, out);
            out.closeEntry();
            in.close();
      }

      fileName = container.getAttribute("pageNarration");
      if (fileName != null && !fileName.contentEquals("") && isInside(projectDir.getObjectsDir(), fileName) && writtenEntries.add(base + fileName)) {
            String dirName = projectDir.getObjectsDir();
            FileInputStream in = new FileInputStream(dirName + separator + fileName);
            out.putNextEntry(new ZipEntry(base + fileName));
            copyStream(in, out);
            out.closeEntry();
            in.close();
      }

      // the page image the player shows for the page
      fileName = container.getAttribute("pageimage");
      if (container instanceof Page2 && fileName != null && isInside(projectDir.getObjectsDir(), fileName) && writtenEntries.add(base + fileName)) {
            FileInputStream in = new FileInputStream(projectDir.getObjectsDir() + separator + fileName);
            out.putNextEntry(new ZipEntry(base + fileName));
            copyStream(in, out);
            out.closeEntry();
            in.close();
      }

      if (container.getFlag("firstVideo")) { 
          fileName = container.getAttribute("firstPlayFilename");
          if (fileName != null && !fileName.contentEquals("") && isInside(projectDir.getObjectsDir(), fileName) && writtenEntries.add(base + fileName)) {
              String dirName = projectDir.getObjectsDir();
              FileInputStream in = new FileInputStream(dirName + separator + fileName);
              out.putNextEntry(new ZipEntry(base + fileName));
              copyStream(in, out);
              out.closeEntry();
              in.close();
          }
      }

      // each item of the container
      Iterator it = flattenItems(container.items).iterator();
      // Items come from nested groups as well. The loop stops as soon as cancelled is set, and the
      // child loop below stops with it.
      while (it.hasNext() && !cancelled) {
          Item item = (Item) it.next();
          fileName = item.getAttribute("fileName");
          if (!(item instanceof TextObject) && fileName != null && isInside(projectDir.getObjectsDir(), fileName)) {
              String dirName;
              if (item instanceof ImageObject) {
                  // if we need the runtime(recorrected sized image) file to play the image add it
                  if (!item.getFlag("runtimeImage")) continue;  // skip this item
                  dirName = projectDir.getObjectsDir();
                  ZipEntry zipEntry = new ZipEntry(base + fileName);
              }

              dirName = projectDir.getObjectsDir();
              if (!writtenEntries.add(base + fileName)) continue;  // already in the archive
              ZipEntry zipEntry = new ZipEntry(base + fileName);
              FileInputStream in = new FileInputStream(dirName + separator + fileName);
              out.putNextEntry(zipEntry);
              copyStream(in, out);
              out.closeEntry();
              in.close();
          }
      }

      // Child pages are handled after this node's own files, so a file shared with a parent is
      // written once, under the parent.
      Iterator iter = container.children.iterator();
      while (iter.hasNext() && !cancelled) {
          Page childContainer = (Page) iter.next();
          ProjectFiles.writeObjectFiles(childContainer, projectDir, out);
      }
   }

   // the items with the items of their groups, at any depth
   private static List flattenItems(List items) {
      // Lists each group before its members, depth-first. For [A, G[B, H[C]]] the result is A, G,
      // B, H, C.
      List result = new ArrayList();
      for (Iterator i = items.iterator(); i.hasNext();) {
          Item item = (Item) i.next();
          result.add(item);
          if (item instanceof GroupObject) result.addAll(flattenItems(((GroupObject) item).children));
      }
      return result;
   }

   /**
    * Copies in 4096-byte chunks until read returns -1. Only the input is closed; the zip stream
    * stays open for the caller's closeEntry.
    */
   public static void copyStream(FileInputStream in, ZipOutputStream out) throws IOException {
      byte[]	data = null; 
      int		count;
      data = new byte[4096];
      // in is closed here, also when the copy fails
      try {
         while ((count = in.read(data, 0, 4096)) != -1)
           out.write(data, 0, count);
      } finally {
         in.close();
      }
   }

    /**
     * Created by compileProject and set back to null when it ends. Code that reports status relies
     * on this being set in between.
     */
    private static CompileDialog compileDialog = null;
    // object entries already written to the archive being compiled
    private static HashSet writtenEntries = new HashSet();
    /**
     * volatile, so a write from one thread is seen by the loops that test it. compileProject sets
     * it back to false after every compile.
     */
    public static volatile boolean cancelled = false;
    /**
     * A page canvas in export mode that exists only while compileProject runs; it is cleared,
     * released and dropped at the end.
     */
    static PageCanvas taskRunner;

    /** Set when the last compile was cancelled; compiledCount is the number of pages compiled. */
    public static boolean aborted = false;
    public static int compiledCount = 0;

    public static void compile(Album project, String outputRoot, ProjectFiles projectDir) {
        compileProject(project, outputRoot, projectDir);
    }

    public static void compileProject(Album project, String outputRoot, ProjectFiles projectDir) {
        // The dialog's fields are filled before the thread starts, so the thread sees the album,
        // output name and folders when it begins.
        compiling = true;
        taskRunner = new PageCanvas();
        taskRunner.exporting = true;
        compileDialog = new CompileDialog();

        compileDialog.project = project;
        compileDialog.outputName = outputRoot;
        compileDialog.projectFiles = projectDir;
        compileDialog.setLocationRelativeTo(AppContext.instance.getMainFrame());
        Thread thread = new Thread(compileDialog);
        thread.start();

        compileDialog.setVisible(true);
        // here after task dialog is complete; a cancel is kept in aborted, not in cancelled,
        // which would stop later saves
        cancelled = false;
        // The canvas buffer is released and both static references are dropped, so nothing from
        // this compile remains for the next one.
        taskRunner.clearPage();
        taskRunner.disposeBuffer();
        
        taskRunner = null;
        compileDialog.dispose();
        compileDialog = null;
        FrameworkCleanup.cleanup();
    }

    /**
     * Returns true when any node below the container is marked, searching depth-first and stopping
     * at the first hit. The container's own mark is not checked.
     */
    public static boolean containsMarked(Page container) {
        List children = container.children;
        Iterator it = children.iterator();
        while (it.hasNext()) { 
            Page child = (Page) it.next();
            if (child.isMarked()) {
                return true;
            }
            else if (containsMarked(child)) return true;
        }
        
        return false;
    }

    /**
     * Opens the backup zip and hands the stream to BackupDialog, which does the writing. The
     * stream is closed once setVisible returns. Setting out to null stops the catch from closing
     * it a second time. On failure the partial file is deleted and null is returned.
     */
    public final File backupProject(File backupFile) {
        File file = null;
        File projectFile = new File(this.project.getFilePath());
        ZipOutputStream out = null;

        try {
            file = backupFile;
            out = new ZipOutputStream(new FileOutputStream(file));
            BackupDialog backupDialog = new BackupDialog(this, AppContext.instance.getMainFrame(), out);
            backupDialog.setLocationRelativeTo(AppContext.instance.getActiveWindow());
            backupDialog.setProgressText(Messages.getString("BackupInProgressTitle"), Messages.getString("BackupInProgress2"));
            backupDialog.startBackup();
            backupDialog.setVisible(true);

            out.close();
            out = null;
        }
        catch(Exception e) {
            if (e instanceof IOException) {
                ErrorReporter.report(e, Messages.getString("ProjFileMissing"));
            }
            else {
                ErrorReporter.report(e);
            }
            if (out != null) try { out.close(); } catch (IOException e2) { }
            if (file != null && file.exists()) file.delete();
            file = null;
        }

        return file;
    }

    // true if the named file resolves to a location below the given directory
    private static boolean isInside(String dirName, String fileName) {
        // Compares canonical paths, so ".." and links are resolved first. With dir /a/objects,
        // "../x.png" resolves to /a/x.png, which does not start with "/a/objects/", so the result
        // is false. The trailing separator keeps /a/objects2 from passing for /a/objects. An I/O
        // error counts as outside.
        try {
            File dir = new File(dirName).getCanonicalFile();
            File file = new File(dir, fileName).getCanonicalFile();
            String prefix = dir.getPath();
            if (!prefix.endsWith(File.separator)) prefix = prefix + File.separator;
            return file.getPath().startsWith(prefix);
        }
        catch (IOException e) {
            return false;
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The cast to the type variable E is erased and never checked, so any throwable is
        // rethrown as it is, without a throws clause. Declaring a RuntimeException return lets
        // callers write "throw sneakyThrow(t)", so the compiler treats the call as ending the
        // method.
        throw (E) thrown;
    }
}
