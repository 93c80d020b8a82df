/*
 * Stand-in for skin-support's SkinCompatSupportable: skin-support is served by no package
 * registry these machines reach.
 */
package skin.support.widget;

/**
 * A view that re-reads its skinnable resources. SkinCompatManager calls applySkin on every such
 * view of a live activity when the skin changes.
 */
public interface SkinCompatSupportable {
    void applySkin();
}
