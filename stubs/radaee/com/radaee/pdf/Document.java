/*
 * Stand-in for the PDF engine's document (com.radaee.pdf.Document), which no registry serves.
 * It hands on to Apache PDFBox: opening with a password, counting and drawing pages, and finding
 * the places of a word on a page, with the engine's result codes for Open.
 */
package com.radaee.pdf;

import android.graphics.Bitmap;
import android.graphics.RectF;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

public class Document {
    private PDDocument doc;

    /**
     * Opens a PDF file.
     * @return 0 opened, -1 password needed or wrong, -2 not a PDF, -3 damaged, -10 no access
     */
    public int Open(String path, String password) {
        Close();
        File file = new File(path);
        if (!file.canRead()) {
            return -10;
        }
        try {
            byte[] head = new byte[5];
            FileInputStream in = new FileInputStream(file);
            int n = in.read(head);
            in.close();
            if (n < 5 || !"%PDF-".equals(new String(head, "US-ASCII"))) {
                return -2;
            }
            doc = PDDocument.load(file, password);
            return 0;
        } catch (InvalidPasswordException e) {
            return -1;
        } catch (IOException e) {
            return -3;
        }
    }

    public int GetPageCount() {
        return doc == null ? 0 : doc.getNumberOfPages();
    }

    /** Page width in PDF points. */
    public float GetPageWidth(int pageno) {
        return doc.getPage(pageno).getCropBox().getWidth();
    }

    /** Page height in PDF points. */
    public float GetPageHeight(int pageno) {
        return doc.getPage(pageno).getCropBox().getHeight();
    }

    /** Draws a page into a new bitmap of the given width, keeping its proportions. */
    public Bitmap RenderPage(int pageno, int width) {
        try {
            float scale = width / GetPageWidth(pageno);
            BufferedImage img = new PDFRenderer(doc).renderImage(pageno, scale);
            int w = img.getWidth();
            int h = img.getHeight();
            int[] pixels = img.getRGB(0, 0, w, h, null, 0, w);
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Finds the places of a word on a page, ignoring case.
     * @return one rectangle per match, in fractions (0 to 1) of the page's width and height
     */
    public RectF[] FindText(int pageno, final String word) {
        final List<RectF> found = new ArrayList<RectF>();
        if (doc == null || word == null || word.length() == 0) {
            return new RectF[0];
        }
        final PDRectangle box = doc.getPage(pageno).getCropBox();
        try {
            PDFTextStripper stripper = new PDFTextStripper() {
                @Override
                protected void writeString(String text, List<TextPosition> positions) throws IOException {
                    String lower = text.toLowerCase();
                    String key = word.toLowerCase();
                    for (int at = lower.indexOf(key); at >= 0 && at + key.length() <= positions.size();
                            at = lower.indexOf(key, at + key.length())) {
                        TextPosition first = positions.get(at);
                        TextPosition last = positions.get(at + key.length() - 1);
                        float top = first.getYDirAdj() - first.getHeightDir();
                        found.add(new RectF(first.getXDirAdj() / box.getWidth(), top / box.getHeight(),
                                (last.getXDirAdj() + last.getWidthDirAdj()) / box.getWidth(),
                                first.getYDirAdj() / box.getHeight()));
                    }
                }
            };
            stripper.setStartPage(pageno + 1);
            stripper.setEndPage(pageno + 1);
            stripper.getText(doc);
        } catch (IOException e) {
            return new RectF[0];
        }
        return found.toArray(new RectF[found.size()]);
    }

    public void Close() {
        if (doc != null) {
            try {
                doc.close();
            } catch (IOException e) {
            }
            doc = null;
        }
    }
}
