// Stand-in for android.graphics.pdf.PdfRenderer.Page (a renderer is not rebuilt here): a
// Robolectric shadow whose sizes come from the PDF and whose render draws the page with Apache
// PDFBox. Only the members MainActivity calls. Named with shadows= in robolectric.properties.
package shadows;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {
    private PDDocument document;
    private int index;
    private PDRectangle size;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
        ShadowPdfRenderer shadowRenderer = Shadow.extract(renderer);
        this.document = shadowRenderer.document;
        this.index = index;
        this.size = document.getPage(index).getCropBox();
    }

    @Implementation
    protected int getIndex() {
        return index;
    }

    /** In points, as the real page gives it. */
    @Implementation
    protected int getWidth() {
        return (int) size.getWidth();
    }

    @Implementation
    protected int getHeight() {
        return (int) size.getHeight();
    }

    /**
     * Draws the whole page scaled to the whole bitmap. Where the page draws nothing the bitmap is
     * left transparent, as the real renderer leaves it (the caller's bitmap is a new one).
     */
    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        // destClip, transform and renderMode are ignored here; the real render applies the
        // transform and clip, and fills the bitmap only when both are null.
        int width = destination.getWidth();
        int height = destination.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setBackground(new Color(0, true));
        graphics.scale(width / size.getWidth(), height / size.getHeight());
        try {
            new PDFRenderer(document).renderPageToGraphics(index, graphics);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            graphics.dispose();
        }
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        destination.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    @Implementation
    protected void close() {
    }
}
