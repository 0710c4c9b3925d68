/*
 * Produces filtered versions of a source bitmap and reports them through a FilterListener. Setting
 * a new source clears the shared thumbnail map and starts a background task that scales the source
 * and runs every entry of the filters array over the small copy. Applying a filter runs a single
 * entry over the full source in a separate task. Both paths use the same per-pixel color-matrix
 * code, and each kind of task cancels the one it replaces.
 */
package cn.peldarel.adk.camera.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.R2;
import cn.peldarel.adp.lib.asyncTask.BdAsyncTask;
import cn.peldarel.adp.lib.util.BitmapScaleUtil;

import java.util.LinkedHashMap;

/**
 * Filter Processor:
 * Scales the source image for the filter thumbnails and reports thumbnail and filter
 * results to a listener.
 */
public class FilterProcessor {

    private Context context;
    private Bitmap sourceBitmap;
    private ThumbnailTask thumbnailTask = null;
    private FilterApplyTask filterTask = null;
    private Bitmap scaledBitmap;
    private FilterListener listener;
    /**
     * Both callbacks are delivered from a task's onPostExecute step.
     */
    public interface FilterListener {
        void onThumbnailsReady(LinkedHashMap<String, Bitmap> thumbnails);
        void onFilterApplied(String filter, Bitmap filteredImage);
    }

    /**
     * Entries take the form "label!code"; filter reads the code after the first "!", so every
     * entry must contain one.
     */
    private String[] filterNames = BaseApplication.getContext().getResources().getStringArray(R2.array.filters);

    /**
     * Shared result map keyed by entry in filters-array order; onThumbnailsReady receives this
     * same instance.
     */
    private LinkedHashMap<String,Bitmap> thumbnails = new LinkedHashMap<String, Bitmap>();

    public FilterProcessor(Context context) {
        this.context = context;

        for(int i = 0; i < filterNames.length; i++) {
            String[] params = filterNames[i].split("!");
        }
    }

    /**
     * Sets the source image to filter on.
     * @param sourceBitmap the bitmap to filter on.
     */
    public void setSourceBitmap(Bitmap sourceBitmap) {
        // Passing the same bitmap instance again keeps the current thumbnails and starts no new
        // work.
        if (sourceBitmap == this.sourceBitmap) {
            return;
        }

        this.sourceBitmap = sourceBitmap;
        this.thumbnails.clear();

        // A null source only clears the map; no new task is started.
        if(this.sourceBitmap != null) {
            // clear up the existing tasks
            if(thumbnailTask != null) {
                thumbnailTask.cancel();
            }
            thumbnailTask = new ThumbnailTask();
            thumbnailTask.execute(new String[0]);
        }
    }

    /**
     * Starts a task for the selected filter and reports its result to the listener.
     * @param filterName the filter to apply.
     */
    public void applyFilter(String filterName) {
        // Cancelling the previous task sets filterTask to null before the new task is stored.
        if(filterTask != null) {
            filterTask.cancel();
        }

        filterTask = new FilterApplyTask(filterName);
        filterTask.execute(new String[0]);

    }

    public void setListener(FilterListener callback) {
        listener = callback;
    }

    /** The bitmap through the entry's color matrix: 0 as is, 1 black and white, 2 vintage, 3 warm. */
    private static Bitmap filter(Bitmap source, String filterName) {
        // An unknown code leaves the identity matrix in place, so the pixels come back unchanged.
        ColorMatrix matrix = new ColorMatrix();
        switch (filterName.split("!")[1]) {
            case "1":
                // Saturation 0 makes each output channel the same weighted sum of r, g and b,
                // which gives grey.
                matrix.setSaturation(0);
                break;
            case "2":
                matrix.setSaturation(0.3f);
                // After desaturating to 0.3, the added matrix raises red by 40 and green by 20 and
                // lowers blue by 20.
                matrix.postConcat(new ColorMatrix(new float[]{1, 0, 0, 0, 40, 0, 1, 0, 0, 20, 0, 0, 1, 0, -20, 0, 0, 0, 1, 0}));
                break;
            case "3":
                // Scales red by 1.15, green by 1.05 and blue by 0.85; for example, red 200 becomes
                // 230, while red 240 gives 276 and is clamped to 255.
                matrix.setScale(1.15f, 1.05f, 0.85f, 1);
                break;
        }
        float[] m = matrix.getArray();
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        // Reads every pixel into one int array and builds a new ARGB_8888 bitmap from it, leaving
        // the source bitmap untouched.
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int r = Color.red(pixels[i]);
            int g = Color.green(pixels[i]);
            int b = Color.blue(pixels[i]);
            // Alpha is copied from the source pixel; rows 0, 5 and 10 of the 4x5 matrix give red,
            // green and blue.
            pixels[i] = Color.argb(Color.alpha(pixels[i]), channel(m, 0, r, g, b), channel(m, 5, r, g, b), channel(m, 10, r, g, b));
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** One row of the color matrix applied to a pixel, within 0..255. */
    private static int channel(float[] m, int row, int r, int g, int b) {
        // Uses the row's three colour weights and its offset at index row+4, skipping the alpha
        // weight; rounding and then clamping keeps the result a valid channel value.
        return Math.max(0, Math.min(255, Math.round(m[row] * r + m[row + 1] * g + m[row + 2] * b + m[row + 4])));
    }

    /**
     * Builds one thumbnail per filter entry in the background and merges them into the shared map
     * when it finishes.
     */
    private class ThumbnailTask extends BdAsyncTask {

        /**
         * Filled in the background, and copied into thumbnails only if the task was not cancelled.
         */
        private LinkedHashMap<String, Bitmap> result = new LinkedHashMap<String, Bitmap>();

        @Override
        protected Object doInBackground(Object[] objects) {
            return generateThumbnails((String[])objects);
        }

        @Override
        protected void onPostExecute(Object aBoolean) {
            notifyThumbnailsResult((Boolean) aBoolean);
        }

        protected Boolean generateThumbnails(String... params) {
            try {
                // Scales through BitmapScaleUtil with 150 and 150 as the size arguments, then runs
                // every filter on that smaller copy.
                Bitmap scaled = BitmapScaleUtil.scale(sourceBitmap , 150, 150);
                scaledBitmap = scaled;
                for (String filterName : filterNames) {
                    result.put(filterName, filter(scaled, filterName));
                }
            } catch (Throwable t) {
                // Any error, including one from scaling, is printed and the task still returns
                // true, so the listener gets whatever entries were made before it.
                t.printStackTrace();
            }

            return true;
        }

        @Override
        public void cancel() {
            super.cancel(true);
        }

        protected void notifyThumbnailsResult(Boolean param) {
            if(isCancelled()) {
                return;
            }

            // The map was cleared when the source changed, so after putAll it holds this task's
            // thumbnails.
            thumbnails.putAll(result);

            if(param && listener != null) {
                listener.onThumbnailsReady(thumbnails);
            }
        }
    }

    private class FilterApplyTask extends BdAsyncTask {

        private Bitmap resultBitmap;

        private String filterName;

        public FilterApplyTask(String filterName) {
            super();
            this.filterName = filterName;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return runFilter((String[])objects);
        }

        @Override
        protected void onPostExecute(Object aBoolean) {
            notifyFilterResult((Boolean) aBoolean);
        }

        protected Boolean runFilter(String... params) {
            // Filters the full-size source, not the scaled copy, so the work grows with the
            // source's pixel count.
            resultBitmap = filter(sourceBitmap, filterName);
            return true;
        }

        @Override
        public void cancel() {
            super.cancel(true);
            // Releasing the reference lets applyFilter store its replacement.
            filterTask = null;
        }

        protected void notifyFilterResult(Boolean param) {
            // Cleared before the cancellation check, so the reference is released whether or not
            // the result is delivered.
            filterTask = null;

            if(isCancelled()) {
                return;
            }

            if(param && listener != null) {
                listener.onFilterApplied(filterName, resultBitmap);
            }
        }
    }
}
