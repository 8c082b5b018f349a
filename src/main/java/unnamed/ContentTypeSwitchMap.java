/*
 * Maps each ContentType ordinal to a small case number in a static array that is filled once when
 * the class loads. Any ContentType other than MOVIE, SERIES and LIVE keeps the array's default
 * value 0.
 */
package unnamed;

import com.example.ibofast.models.ContentType;

/**
 * The table javac makes for a switch over ContentType, indexed by ordinal: the cases are numbered
 * in source order MOVIE 1, SERIES 2, LIVE 3.
 */
public final class ContentTypeSwitchMap {
   /**
    * The array is sized from values(), so every constant has a slot, including ones added later.
    */
   public static final int[] $SwitchMap$com$example$ibofast$models$ContentType = new int[ContentType.values().length];

   static {
      $SwitchMap$com$example$ibofast$models$ContentType[ContentType.MOVIE.ordinal()] = 1;
      $SwitchMap$com$example$ibofast$models$ContentType[ContentType.SERIES.ordinal()] = 2;
      $SwitchMap$com$example$ibofast$models$ContentType[ContentType.LIVE.ordinal()] = 3;
   }

   private ContentTypeSwitchMap() {
   }
}
