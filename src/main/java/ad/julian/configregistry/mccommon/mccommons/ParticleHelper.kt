/*
 * Spawns one particle at each of several evenly spaced points on a horizontal circle around a
 * location.
 */
package ad.julian.configregistry.mccommon.mccommons

import kotlin.math.cos
import kotlin.math.sin
import org.bukkit.Location
import org.bukkit.Particle

object ParticleHelper {
    @JvmStatic
    fun createCircleParticles(location: Location, particle: Particle, radius: Double, points: Int) {
        for (i in 0 until points) {
            // With points = 4, the angles are 0, π/2, π and 3π/2, giving offsets (r,0), (0,r),
            // (−r,0) and (0,−r). Zero or negative points spawn nothing.
            val angle = 2 * Math.PI * i / points
            val x = radius * cos(angle)
            val z = radius * sin(angle)
            // The location is cloned so the caller's location is not moved by add.
            val particleLocation = location.clone().add(x, 0.0, z)
            location.world.spawnParticle(particle, particleLocation, 1)
        }
    }
}
