package eu.lanremex.mobile.utils;

import eu.lanremex.mobile.R;

import java.util.HashMap;

/**
 * Get image id from type specified in construct.
 */
public class GetOwnerButtonImageId {

    private final HashMap<String, Integer> imagesByType;

    /**
     * Keys are fixed type names, so each new owner button type needs an entry here.
     */
    public GetOwnerButtonImageId() {
        imagesByType = new HashMap<>();
        imagesByType.put("sendDocument", R.drawable.ic_id_card);
        imagesByType.put("verificationTransfer", R.drawable.ic_bank_transfer);
        imagesByType.put("bankMobileApp", R.drawable.check);
        imagesByType.put("secureProfile", R.drawable.profil_zaufany_logo);
    }

    /**
     * Get image id associated with specified type.
     *
     * @param type Type.
     * @return Image resource id.
     */
    public Integer getImageByType(String type) {
        // Returns null for an unknown type, so check it before unboxing to int.
        return imagesByType.get(type);
    }
}
