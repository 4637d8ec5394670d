// Stand-in for the Fabric loader: a mod version.
package net.fabricmc.loader.api;

public record Version(String getFriendlyString) {
}
