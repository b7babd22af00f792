/*
 * Single-method callback that receives an AssetPackExtractionService through inject.
 */
package app.oblanex;

import com.google.android.play.core.assetpacks.AssetPackExtractionService;

public interface ExtractionServiceConsumer {
    void inject(AssetPackExtractionService assetPackExtractionService);
}
