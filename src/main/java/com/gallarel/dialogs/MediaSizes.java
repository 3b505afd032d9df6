package com.gallarel.dialogs;

import javax.print.attribute.EnumSyntax;
import javax.print.attribute.standard.MediaSizeName;

/**
 * Names of the photo print sizes that the standard media names lack (3x5, 4x6, 5x7, 5x8 inches and
 * the square sizes 3x3 to 12x12), so that MediaSize can register and find them.
 */
final class MediaSizes extends MediaSizeName {
    static final MediaSizes SIZE_3X5 = new MediaSizes(0);
    static final MediaSizes SIZE_4X6 = new MediaSizes(1);
    static final MediaSizes SIZE_5X7 = new MediaSizes(2);
    static final MediaSizes SIZE_5X8 = new MediaSizes(3);
    static final MediaSizes SIZE_3X3 = new MediaSizes(4);
    static final MediaSizes SIZE_4X4 = new MediaSizes(5);
    static final MediaSizes SIZE_5X5 = new MediaSizes(6);
    static final MediaSizes SIZE_6X6 = new MediaSizes(7);
    static final MediaSizes SIZE_8X8 = new MediaSizes(8);
    static final MediaSizes SIZE_10X10 = new MediaSizes(9);
    static final MediaSizes SIZE_12X12 = new MediaSizes(10);

    private static final String[] NAMES = {
        "photo-3x5", "photo-4x6", "photo-5x7", "photo-5x8", "square-3x3", "square-4x4",
        "square-5x5", "square-6x6", "square-8x8", "square-10x10", "square-12x12"
    };
    private static final MediaSizes[] VALUES = {
        SIZE_3X5, SIZE_4X6, SIZE_5X7, SIZE_5X8, SIZE_3X3, SIZE_4X4, SIZE_5X5, SIZE_6X6, SIZE_8X8,
        SIZE_10X10, SIZE_12X12
    };

    private MediaSizes(int value) {
        super(value);
    }

    protected String[] getStringTable() {
        return NAMES.clone();
    }

    protected EnumSyntax[] getEnumValueTable() {
        return VALUES.clone();
    }
}
